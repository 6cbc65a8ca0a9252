/*
 * Reports the SDK's and the game's start-up steps.
 */
package com.cyrelia.common.report;

import com.cyrelia.function.init.SqInitError;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrappers that each send one named event. Only the fail report carries values.
 */
public final class InitReporter {

    private InitReporter() {}

    public static void reportSdkInit() {
        EventReporter.getInstance().report("sdk_init");
    }

    public static void reportSdkInitSuccess() {
        EventReporter.getInstance().report("sdk_init_success");
    }

    /**
     * Sends code, origin_code and msg read straight from the error's fields, so error must be
     * non-null.
     */
    public static void reportSdkInitFail(SqInitError error) {
        Map<String, Object> values = new HashMap<>();
        values.put("code", error.code);
        values.put("origin_code", error.originCode);
        values.put("msg", error.originMsg);
        EventReporter.getInstance().report("sdk_init_fail", values);
    }

    /**
     * Each game_* method sends its event name as is. A start and its success are two independent
     * events, and nothing here checks their order.
     */
    public static void reportGameInit() {
        EventReporter.getInstance().report("game_init");
    }

    public static void reportGameInitSuccess() {
        EventReporter.getInstance().report("game_init_success");
    }

    public static void reportGameSplashScreen() {
        EventReporter.getInstance().report("game_splash_screen");
    }

    public static void reportGameSplashScreenSuccess() {
        EventReporter.getInstance().report("game_splash_screen_success");
    }

    public static void reportGameHotfixStart() {
        EventReporter.getInstance().report("game_hotfix_start");
    }

    public static void reportGameHotfixSuccess() {
        EventReporter.getInstance().report("game_hotfix_success");
    }

    public static void reportGameServerPage() {
        EventReporter.getInstance().report("game_server_page");
    }

    public static void reportGameRolePage() {
        EventReporter.getInstance().report("game_role_page");
    }
}
