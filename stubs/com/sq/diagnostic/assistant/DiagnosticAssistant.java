/*
 * Stand-in for the maker's diagnostic assistant (not available here): a log retrieval writes the
 * SDK's recent log lines, as the logger kept them, into a file of its temp dir (the app's cache
 * dir on a device).
 */
package com.sq.diagnostic.assistant;

import android.util.Log;

import com.sq.tool.logger.SQLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public final class DiagnosticAssistant {

    private DiagnosticAssistant() {}

    public static void logRetrieval() {
        File out = new File(System.getProperty("java.io.tmpdir"), "diagnostic.log");
        try {
            List<String> lines = SQLog.recentLines();
            Files.write(out.toPath(), lines);
            Log.i("DiagnosticAssistant", "log retrieval -> " + out + " (" + lines.size() + " lines)");
        } catch (Exception e) {
            Log.w("DiagnosticAssistant", "log retrieval failed: " + e);
        }
    }
}
