/*
 * Stand-in for the maker's logger library (not available here): an adapter that prints to
 * android.util.Log under one tag when isLoggable allows it.
 */
package com.sq.tool.logger;

import android.util.Log;

public class AndroidLogAdapter {

    private final String mTag;

    public AndroidLogAdapter(String tag) {
        mTag = tag;
    }

    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    public void log(int priority, String tag, String message) {
        Log.println(priority, tag == null ? mTag : tag, message);
    }
}
