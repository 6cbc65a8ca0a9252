/*
 * Lets the game draw into the display cutout on its short edges (Android 9 and later).
 */
package com.jiguang.h5;

import android.os.Build;
import android.view.WindowManager;

public class CutoutUtil {

    public static void setDisplay2Cutout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && SdkMgr.Con != null) {
            WindowManager.LayoutParams params = SdkMgr.Con.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            SdkMgr.Con.getWindow().setAttributes(params);
        }
    }
}
