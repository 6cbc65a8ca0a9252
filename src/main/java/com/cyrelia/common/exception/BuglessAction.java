/*
 * Reports uncaught exceptions, before the previous handler ends the process, and the exceptions
 * the SDK catches.
 */
package com.cyrelia.common.exception;

import android.app.Application;
import android.util.Log;

import com.cyrelia.common.report.EventReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class BuglessAction {

    private BuglessAction() {}

    /**
     * Chains onto whatever default handler was installed before this call, rather than replacing
     * it.
     */
    public static void init(Application application) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            try {
                // Waits up to three seconds for the report request to go out before the process
                // dies. A timeout or failure only drops the report.
                reportCatchException(e, "uncaught in " + thread.getName(), BuglessActionType.CRASH)
                        .get(3, TimeUnit.SECONDS);
            } catch (Exception ignored) {
                // the report is lost, the crash still goes on
            }
            // Handing on to the earlier handler keeps the platform's own crash behaviour. With no
            // earlier handler, nothing more is done here.
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    /**
     * Returns the Future of the post, so a caller can wait on it as the crash handler does. type
     * is sent by its enum name, e.g. CRASH.
     */
    public static Future<?> reportCatchException(Throwable e, String msg, BuglessActionType type) {
        Map<String, Object> values = new HashMap<>();
        values.put("type", type.name());
        values.put("msg", msg);
        values.put("stack", Log.getStackTraceString(e));
        return EventReporter.getInstance().report("bugless_exception", values);
    }
}
