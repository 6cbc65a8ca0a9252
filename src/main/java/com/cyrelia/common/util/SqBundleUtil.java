/*
 * Builds the Bundles handed to the game.
 */
package com.cyrelia.common.util;

import android.os.Bundle;

import com.cyrelia.common.constants.BundleConstants.KeyBundle;

public final class SqBundleUtil {

    private SqBundleUtil() {}

    /**
     * The SDK's own code and the code it was derived from are stored side by side, so the game can
     * read both. msg goes in as given, null included.
     */
    public static Bundle bundleError4Cp(String msg, int code, int originCode) {
        Bundle bundle = new Bundle();
        bundle.putString(KeyBundle.KEY_PLATFORM_ERROR_MESSAGE, msg);
        bundle.putInt(KeyBundle.KEY_PLATFORM_ERROR_CODE, code);
        bundle.putInt(KeyBundle.KEY_PLATFORM_ORIGIN_CODE, originCode);
        return bundle;
    }

    /**
     * The Bundle carries only the share platform's name, under its key.
     */
    public static Bundle bundleShare4Cp(String platform) {
        Bundle bundle = new Bundle();
        bundle.putString(KeyBundle.KEY_PLATFORM_SHARE_NAME, platform);
        return bundle;
    }
}
