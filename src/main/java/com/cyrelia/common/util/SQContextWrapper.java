/*
 * Holds the application context, and the game's main Activity once init gives it.
 */
package com.cyrelia.common.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public final class SQContextWrapper {

    private static Context sAppContext;
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);

    private SQContextWrapper() {}

    public static void init(Context context) {
        if (context instanceof Activity) {
            sActivity = new WeakReference<>((Activity) context);
        }
        Context app = context.getApplicationContext();
        sAppContext = app != null ? app : context;
    }

    /** The Application, once it is attached; before that the base context it was given. */
    public static Context getApplicationContext() {
        Context app = sAppContext.getApplicationContext();
        return app != null ? app : sAppContext;
    }

    public static Activity getActivity() {
        return sActivity.get();
    }
}
