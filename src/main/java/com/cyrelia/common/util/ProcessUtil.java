/*
 * Tells the app's main process from its other processes.
 */
package com.cyrelia.common.util;

import android.app.Application;
import android.content.Context;

public final class ProcessUtil {

    private ProcessUtil() {}

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
