/*
 * Stand-in for the maker's tool library (not available here): SDK log calls, printed through
 * SQLog under the tag "sq_sdk".
 */
package com.sq.sdk.tool.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.sq.tool.logger.SQLog;

public final class SqLogUtil {

    private static final String TAG = "sq_sdk";

    private SqLogUtil() {}

    /** Logs are allowed for a debuggable app only. */
    public static boolean canLog(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void v(String msg) {
        SQLog.log(Log.VERBOSE, TAG, msg);
    }

    public static void d(String msg) {
        SQLog.log(Log.DEBUG, TAG, msg);
    }

    public static void i(String msg) {
        SQLog.log(Log.INFO, TAG, msg);
    }

    public static void w(String msg) {
        SQLog.log(Log.WARN, TAG, msg);
    }

    public static void e(String msg) {
        SQLog.log(Log.ERROR, TAG, msg);
    }
}
