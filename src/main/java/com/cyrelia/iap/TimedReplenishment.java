/*
 * Checks owned purchases every ten minutes on the main thread, once started.
 */
package com.cyrelia.iap;

import android.os.Handler;
import android.os.Looper;

import com.cyrelia.common.util.SQContextWrapper;

public final class TimedReplenishment {

    /**
     * Ten minutes, 600000 ms. This is also the delay before the first check, so nothing runs right
     * at start.
     */
    private static final long INTERVAL_MS = 10 * 60 * 1000;

    /**
     * Guards against a second schedule. It is never cleared, so once started the checks run for
     * the life of the process.
     */
    private static boolean sStarted;

    private TimedReplenishment() {}

    public static void startPeriodicWork() {
        if (sStarted) {
            return;
        }
        sStarted = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null callback makes the pay manager only log the outcome.
                SqSdkPayManager.getInstance().checkOrder(SQContextWrapper.getApplicationContext(), null);
                // The task reposts itself after each check, so the checks keep repeating every
                // INTERVAL_MS on the main looper.
                handler.postDelayed(this, INTERVAL_MS);
            }
        }, INTERVAL_MS);
    }
}
