/*
 * Reports every five minutes how long the app has been running, from one background thread.
 */
package com.cyrelia.common.helper;

import android.content.Context;
import android.os.SystemClock;

import com.cyrelia.common.report.EventReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SdkStatisticHelper {

    /**
     * Non-null once started, which stops a second scheduler from being created.
     */
    private static ScheduledExecutorService sScheduler;

    private SdkStatisticHelper() {}

    /**
     * The synchronized check-then-create makes repeat calls do nothing. context is not used.
     */
    public static synchronized void startPeriodicWork(Context context) {
        if (sScheduler != null) {
            return;
        }
        final long start = SystemClock.elapsedRealtime();
        // A daemon thread, so the scheduler does not keep the process's JVM alive on its own.
        sScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "sq-statistic");
            thread.setDaemon(true);
            return thread;
        });
        // The first report comes five minutes after start, then one every five minutes. online_ms
        // counts elapsedRealtime from this call, so the second report carries about 600000.
        sScheduler.scheduleAtFixedRate(() -> {
            Map<String, Object> values = new HashMap<>();
            values.put("online_ms", SystemClock.elapsedRealtime() - start);
            EventReporter.getInstance().report("app_online", values);
        }, 5, 5, TimeUnit.MINUTES);
    }
}
