/*
 * Reads the Google advertising id off the main thread, when Google Play services are present.
 */
package com.cyrelia.common.data.disk;

import com.cyrelia.common.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqLogUtil;

import android.content.Context;

public final class DevManager {

    private DevManager() {}

    /**
     * Each call starts its own thread, so repeated calls look the id up again. Whichever thread
     * finishes last sets the value.
     */
    public static void refreshGaid() {
        new Thread(() -> {
            try {
                // Reflection needs no compile-time dependency on the Play services ads library. If
                // the class is absent, the exception lands in the catch and gaid keeps its
                // previous value.
                Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                        .getMethod("getAdvertisingIdInfo", Context.class)
                        .invoke(null, SQContextWrapper.getApplicationContext());
                DeviceInfo.getInstance().setGaid((String) info.getClass().getMethod("getId").invoke(info));
            } catch (Exception e) {
                SqLogUtil.w("【Device】无法获取gaid, " + e);
            }
        }, "sq-gaid").start();
    }
}
