/*
 * Flags of the app's activation kept on disk.
 */
package com.cyrelia.common.util;

import com.sq.sdk.tool.util.SpUtils;

public final class SqAppFlagUtil {

    private static final String KEY_ACTIVE_SUCC = "active_succ";
    private static final String KEY_FIRST_OPEN = "first_open_time";

    private SqAppFlagUtil() {}

    public static void saveActiveSucc(boolean succ) {
        SpUtils.getInstance().putBoolean(KEY_ACTIVE_SUCC, succ);
    }

    /** Keeps the time of the first successful activation. */
    public static void saveIfFirstOpen() {
        if (SpUtils.getInstance().getString(KEY_FIRST_OPEN, null) == null) {
            SpUtils.getInstance().putString(KEY_FIRST_OPEN, String.valueOf(System.currentTimeMillis()));
        }
    }
}
