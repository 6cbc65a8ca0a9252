/*
 * Calls a function that the SQ server runs, by its key, with the game's arguments.
 */
package com.cyrelia.function.dynamic;

import android.text.TextUtils;

import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqHttpHelper;
import com.sqnetwork.voly.VolleyError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A stateless singleton: each call builds and posts its own request.
 */
public class SqDynamicFunc {

    private static final SqDynamicFunc sInstance = new SqDynamicFunc();

    public static SqDynamicFunc getInstance() {
        return sInstance;
    }

    /** The callback's T is the server's data, a JSONObject. */
    @SuppressWarnings("unchecked")
    public <T> void callDynamicFunction(String key, Map<String, Object> args, final SqSimpleInternalCallback<T> callback) {
        // A null or empty key fails locally with code -1, and no request is sent.
        if (TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.onFailed(-1, "function key is empty");
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        // The arguments travel as one JSON string under "args". A null map becomes "{}", and
        // {level=3} becomes {"level":3}.
        params.put("args", new JSONObject(args == null ? new HashMap<>() : args).toString());
        // Each outcome reaches the callback at most once; with a null callback the outcome is
        // simply dropped.
        SqHttpHelper.post(UrlSqPlatform.DYNAMIC_FUNCTION, params, new SqHttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    // Erasure makes this cast unchecked at runtime, so a T that is not a supertype
                    // of JSONObject fails only where the caller uses the value.
                    callback.onSuccess((T) data);
                }
            }

            @Override
            public void onServerError(int state, String msg) {
                // Both kinds of failure share onFailed. Here the code is the server's state; below
                // it is the request's status code.
                if (callback != null) {
                    callback.onFailed(state, msg);
                }
            }

            @Override
            public void onRequestError(int statusCode, String errorMsg, VolleyError error) {
                if (callback != null) {
                    callback.onFailed(statusCode, errorMsg);
                }
            }
        });
    }
}
