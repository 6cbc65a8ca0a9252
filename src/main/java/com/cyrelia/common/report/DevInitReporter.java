/*
 * Reports the SDK init for the developers, with how long it took.
 */
package com.cyrelia.common.report;

import android.os.SystemClock;

import com.cyrelia.function.init.SqInitError;

import java.util.HashMap;
import java.util.Map;

public final class DevInitReporter {

    /**
     * Set by reportSdkInit. Until then it is 0, so cost_ms would be the whole time since boot.
     */
    private static long sStartTime;

    private DevInitReporter() {}

    /**
     * Must run before the success or fail report for cost_ms to measure the init.
     */
    public static void reportSdkInit() {
        sStartTime = SystemClock.elapsedRealtime();
        EventReporter.getInstance().report("dev_sdk_init");
    }

    public static void reportSdkInitSuccess() {
        EventReporter.getInstance().report("dev_sdk_init_success", cost());
    }

    public static void reportSdkInitFail(SqInitError error) {
        Map<String, Object> values = cost();
        values.put("error", error.toString());
        EventReporter.getInstance().report("dev_sdk_init_fail", values);
    }

    /**
     * Returns a fresh mutable map so reportSdkInitFail can add the error. For example, a start at
     * 1000 ms and an end at 1750 ms gives cost_ms 750.
     */
    private static Map<String, Object> cost() {
        Map<String, Object> values = new HashMap<>();
        values.put("cost_ms", SystemClock.elapsedRealtime() - sStartTime);
        return values;
    }
}
