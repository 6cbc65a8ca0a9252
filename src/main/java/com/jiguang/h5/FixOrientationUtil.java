/*
 * Android 8.0 refuses a fixed orientation for a translucent or floating activity and crashes; on
 * that version alone such an activity's orientation is cleared before it is created.
 */
package com.jiguang.h5;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;

public class FixOrientationUtil {

    public static void FixOrientationBug(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return;
        }
        // attributes in ascending order: windowIsFloating, windowIsTranslucent
        TypedArray ta = activity.obtainStyledAttributes(
                new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean translucent = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        ta.recycle();
        if (!translucent) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ((ActivityInfo) field.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            Log.e(SdkMgr.TAG, "FixOrientationBug " + e);
        }
    }
}
