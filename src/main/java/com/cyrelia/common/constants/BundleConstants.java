/*
 * Keys of the Bundles handed to the game.
 */
package com.cyrelia.common.constants;

/**
 * Holds only constants. The nested class groups the key names, and the private constructor keeps
 * the outer class from being instantiated.
 */
public final class BundleConstants {

    /**
     * Bundle value keys. A reader must use these exact strings, so renaming one breaks any lookup
     * made with the old text.
     */
    public static final class KeyBundle {
        public static final String KEY_PLATFORM_AD_NAME = "platform_ad_name";
        public static final String KEY_PLATFORM_AD_UNIT_ID = "platform_ad_unit_id";
        public static final String KEY_PLATFORM_ERROR_MESSAGE = "platform_error_message";
        public static final String KEY_PLATFORM_ERROR_CODE = "platform_error_code";
        public static final String KEY_PLATFORM_ORIGIN_CODE = "platform_origin_code";
        public static final String KEY_PLATFORM_SHARE_NAME = "platform_share_name";
    }

    private BundleConstants() {}
}
