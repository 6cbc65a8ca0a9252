/*
 * Starts the diagnostic assistant: its shake detector gets the application.
 */
package com.cyrelia.diagnostic;

import android.app.Application;

public final class DiagnosticAssistantHelper {

    private DiagnosticAssistantHelper() {}

    public static void init(Application application) {
        DiagnosticSensorManager.getInstance().init(application);
    }
}
