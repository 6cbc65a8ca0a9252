/*
 * The bridge between the H5 game and the SDK: game events go to the SDK's agent, SDK results go
 * to the game. Messages for the game wait until Init marks the SDK ready.
 */
package com.jiguang.h5;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.cyrelia.function.channel.SdkAgent;
import com.cyrelia.platform37.Platform;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import demo.MainActivity;
import layaair.game.Market.GameEngine;

public class SdkMgr {

    public static final String TAG = "SdkMgr";

    public static Activity Con;
    public static SdkMgr Mgr;
    public static BatteryListener s_batteryListener;
    public static SignalListener s_signalListener;
    /** Set by Init: from then on the game takes messages, pause and resume among them. */
    public static boolean m_firstOnCall;

    private static final List<String> s_waiting = new ArrayList<>();

    /** Hands a message to the game, or keeps it until Init. */
    public static synchronized void Call(String name, String data) {
        String script = "window.onNativeCall && window.onNativeCall(" + JSONObject.quote(name) + ","
                + JSONObject.quote(data == null ? "" : data) + ")";
        if (!m_firstOnCall) {
            s_waiting.add(script);
            return;
        }
        GameEngine.runJS(script);
    }

    /** Marks the SDK ready and releases the messages that waited for it. */
    public static synchronized void Init() {
        m_firstOnCall = true;
        for (String script : s_waiting) {
            GameEngine.runJS(script);
        }
        s_waiting.clear();
    }

    /** The game's start-up events go to the SDK's agent; other events are tracked as they are. */
    public static void trackEvent(String name, String data) {
        SdkAgent agent = Platform.getInstance().getSdkAgent();
        switch (name) {
            case "gameInit":
                agent.gameInit();
                break;
            case "gameInitSuccess":
                agent.gameInitSuccess();
                break;
            case "gameSplashScreenStart":
                agent.gameSplashScreenStart();
                break;
            case "gameSplashScreenSuccess":
                agent.gameSplashScreenSuccess();
                break;
            case "gameHotfixStart":
                agent.gameHotfixStart();
                break;
            case "gameHotfixSuccess":
                agent.gameHotfixSuccess();
                break;
            default:
                Platform.getInstance().track(name, data, null);
                break;
        }
    }

    public static int getDownloadThreadNum() {
        return Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
    }

    public static void Loge(String msg) {
        Log.e(TAG, msg);
    }

    /** Logs the SDK's state some seconds after start, for testers. */
    public static void onTest111(String data) {
        Loge("onTest111 " + data + ": ready=" + m_firstOnCall + ", uid=" + Platform.getInstance().getUserId());
    }

    /** Init's result goes to the activity's start-up; every result goes to the game. */
    public void onResult(int code, int state, Bundle data) {
        if (code == 0 && Con instanceof MainActivity) {
            ((MainActivity) Con).init37SdkResult(state == 0);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("state", state);
            if (data != null) {
                for (String key : data.keySet()) {
                    json.put(key, String.valueOf(data.get(key)));
                }
            }
        } catch (Exception e) {
            Loge("onResult " + e);
        }
        Call("onSdkResult", json.toString());
    }
}
