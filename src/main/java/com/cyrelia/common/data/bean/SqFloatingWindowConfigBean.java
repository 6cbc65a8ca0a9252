/*
 * Whether the floating account window shows, from the activation config.
 */
package com.cyrelia.common.data.bean;

public final class SqFloatingWindowConfigBean {

    private static boolean sEnable;

    private SqFloatingWindowConfigBean() {}

    public static boolean isFloatingWindowEnable() {
        return sEnable;
    }

    public static void setFloatingWindowEnable(boolean enable) {
        sEnable = enable;
    }
}
