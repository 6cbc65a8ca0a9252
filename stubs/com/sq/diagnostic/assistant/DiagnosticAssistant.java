/*
 * Stand-in for the maker's diagnostic assistant (not available here): a log retrieval copies the
 * app's recent log lines, as the system gives them to the app, into a file of its temp dir
 * (the app's cache dir on a device).
 */
package com.sq.diagnostic.assistant;

import android.util.Log;

import java.io.File;

public final class DiagnosticAssistant {

    private DiagnosticAssistant() {}

    public static void logRetrieval() {
        File out = new File(System.getProperty("java.io.tmpdir"), "diagnostic.log");
        try {
            new ProcessBuilder("logcat", "-d", "-t", "500").redirectErrorStream(true)
                    .redirectOutput(out).start();
            Log.i("DiagnosticAssistant", "log retrieval -> " + out);
        } catch (Exception e) {
            Log.w("DiagnosticAssistant", "log retrieval failed: " + e);
        }
    }
}
