/*
 * Checks of configured values.
 */
package com.cyrelia.common.util;

import android.text.TextUtils;

public final class ConfigUtil {

    private ConfigUtil() {}

    public static boolean isValidParameter(String value) {
        // A null, empty or whitespace-only value is invalid, so "  " fails just like "".
        return !TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim());
    }
}
