/*
 * Activates the app with the SQ server and keeps the config the server answers with.
 */
package com.cyrelia.function.init.business;

import android.content.Context;

import com.cyrelia.common.data.bean.SqAnnouncementBean;
import com.cyrelia.common.data.bean.SqFloatingWindowConfigBean;
import com.cyrelia.common.data.bean.SqGppConfigBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqHttpHelper;
import com.cyrelia.common.util.ConfigUtil;
import com.cyrelia.function.feature.SqPerformFeature;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.function.init.SqInitError;
import com.cyrelia.popup.PopupHttpHelper;
import com.cyrelia.popup.SqPopupManager;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;

import org.json.JSONObject;

import java.util.function.Consumer;

public class PlatformInit {

    public void init(String appKey, SdkInitListener listener, Context context) {
        // An app key made only of spaces counts as missing. This failure is reported
        // synchronously, before any request.
        if (!ConfigUtil.isValidParameter(appKey)) {
            listener.onInitFail(new SqInitError(SqInitError.CODE_PARAM, 0, "app key is empty"));
            return;
        }
        // The key is stored before the request, so it stays in memory whether activation succeeds
        // or fails.
        SqSdkCommonDataRam.getInstance().put(SqSdkCommonDataRam.KEY_APP_KEY, appKey);
        // The lambda runs only on success and before the listener is told, so all the config below
        // is in place when onInitSuccess fires.
        SqHttpHelper.post(UrlSqPlatform.ACTIVE, null, initCallback("【Init】平台激活", listener, data -> {
            JSONObject config = data.optJSONObject("config");
            // A missing config object becomes empty, so every opt call below returns its default:
            // false for both flags, and null for the arrays and objects passed on.
            if (config == null) {
                config = new JSONObject();
            }
            SqFloatingWindowConfigBean.setFloatingWindowEnable(config.optBoolean("float_window"));
            SqGppConfigBean.getInstance().setEnable(config.optBoolean("gpp"));
            SqAnnouncementBean.getInstance().setBeforeLogin(PopupHttpHelper.parse(config.optJSONArray("before_login")));
            SqPopupManager.getInstance().setPopups(config.optJSONObject("popups"));
            // Each setter gets what the server sent; setPages turns a null here into an empty
            // feature map.
            SqPerformFeature.getInstance().setPages(config.optJSONObject("features"));
        }));
    }

    /** Turns the server's answer to an init request into the listener's outcome. */
    public static SqHttpCallback<JSONObject> initCallback(final String step, final SdkInitListener listener,
            final Consumer<JSONObject> onData) {
        // Static, with no state of PlatformInit. step only labels the debug log line; onData must
        // not be null, since it is called on every success.
        return new SqHttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                SqLogUtil.d(step + "成功");
                onData.accept(data);
                listener.onInitSuccess();
            }

            @Override
            public void onServerError(int state, String msg) {
                // A server refusal becomes CODE_SERVER with the server's state as originCode. A
                // transport failure below becomes CODE_NETWORK with the request's status code.
                listener.onInitFail(new SqInitError(SqInitError.CODE_SERVER, state, msg));
            }

            @Override
            public void onRequestError(int statusCode, String errorMsg, VolleyError error) {
                listener.onInitFail(new SqInitError(SqInitError.CODE_NETWORK, statusCode, errorMsg));
            }
        };
    }
}
