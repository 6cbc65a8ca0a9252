/*
 * The logged-in user as the game sees it.
 */
package com.cyrelia.platform37.user;

public class SqUserInfo {

    public final String uid;
    public final String type;

    public SqUserInfo(String uid, String type) {
        this.uid = uid;
        this.type = type;
    }
}
