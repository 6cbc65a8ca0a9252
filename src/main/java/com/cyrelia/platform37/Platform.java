/*
 * The SDK instance that a game uses.
 */
package com.cyrelia.platform37;

public class Platform extends DefaultPlatform {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance;
     * the second null check under the lock stops two threads from each creating one.
     */
    private static volatile Platform sInstance;

    public static Platform getInstance() {
        if (sInstance == null) {
            synchronized (Platform.class) {
                if (sInstance == null) {
                    sInstance = new Platform();
                }
            }
        }
        return sInstance;
    }

    private Platform() {}
}
