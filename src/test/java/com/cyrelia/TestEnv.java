package com.cyrelia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.platform37.Platform;
import com.sq.server.SqServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

/** Shared test set-up: the SQ server stand-in on the app's host setting, and the main looper. */
public final class TestEnv {

    private static HttpServer sServer;
    private static String sConfig;

    private TestEnv() {}

    /** Starts the stand-in with this config (null: the file beside it), unless it runs with it already. */
    public static void startServer(String config) throws Exception {
        if (sServer != null && Objects.equals(config, sConfig)) {
            return;
        }
        stopServer();
        SqServer.RECEIVED.clear();
        sServer = SqServer.start(SqServer.DEFAULT_PORT, config != null ? config : SqServer.readConfig(SqServer.CONFIG_PATH));
        sConfig = config;
    }

    public static void stopServer() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds; fails after 5 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The requests the stand-in got on this path. */
    public static List<String> received(String path) {
        List<String> list = new ArrayList<>();
        synchronized (SqServer.RECEIVED) {
            for (String line : SqServer.RECEIVED) {
                if (line.startsWith("POST " + path + " ")) {
                    list.add(line);
                }
            }
        }
        return list;
    }

    /** Collects the SDK's results. */
    public static class Results implements SqResultListener {
        public final List<int[]> codes = new ArrayList<>();
        public final List<Bundle> bundles = new ArrayList<>();

        @Override
        public void onResult(int code, int state, Bundle extra) {
            codes.add(new int[]{code, state});
            bundles.add(extra);
        }

        public boolean has(int code) {
            for (int[] c : codes) {
                if (c[0] == code) {
                    return true;
                }
            }
            return false;
        }

        public int[] last() {
            return codes.get(codes.size() - 1);
        }
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the dialog on top and runs what it posts. */
    public static void click(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A foreground activity and a successful init with the stand-in. */
    public static Activity initSdk(Results results) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Platform.getInstance().init(activity, "test_key", results);
        idleUntil(() -> results.has(0));
        return activity;
    }
}
