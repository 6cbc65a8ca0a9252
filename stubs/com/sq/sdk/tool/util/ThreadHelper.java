/*
 * Stand-in for the maker's tool library (not available here): runs work on the main thread.
 */
package com.sq.sdk.tool.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadHelper {

    private static final ThreadHelper sInstance = new ThreadHelper();

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public static ThreadHelper getInstance() {
        return sInstance;
    }

    public void postRunInUiThread(Runnable runnable) {
        mUiHandler.post(runnable);
    }
}
