/*
 * The SDK's toasts.
 */
package com.cyrelia.common.ui.widget;

import android.widget.Toast;

import com.cyrelia.common.util.SQContextWrapper;

/**
 * Both toasts use the application context, so no activity is needed. show is short and
 * showPersistently long. As with any Toast, call from a thread with a looper.
 */
public final class ToastView {

    private ToastView() {}

    public static void show(String msg) {
        Toast.makeText(SQContextWrapper.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showPersistently(String msg) {
        Toast.makeText(SQContextWrapper.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
