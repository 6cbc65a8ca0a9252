/*
 * Posts form fields to the SQ server off the main thread and answers on the main looper. Every
 * request carries the app key, the device and the current user.
 */
package com.cyrelia.common.net.sq;

import android.os.Handler;
import android.os.Looper;

import com.cyrelia.common.data.disk.DeviceInfo;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Each post runs on a cached thread pool, which adds threads as concurrent requests need them.
 * Callbacks are posted to the main looper, so callers may touch UI in them.
 */
public final class SqHttpHelper {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private SqHttpHelper() {}

    /**
     * Returns the Future of the background task. callback may be null, and then the result is
     * dropped. Fields go in as device params, then app key, uid and token, then params, so a
     * caller's key with the same name overrides the earlier value.
     */
    public static Future<?> post(String url, Map<String, Object> params, SqHttpCallback<JSONObject> callback) {
        // Fields are gathered on the calling thread, so the device, app key and user sent are
        // those at call time, not those when the request runs.
        final Map<String, Object> fields = new LinkedHashMap<>(DeviceInfo.getInstance().toParams());
        SqSdkCommonDataRam ram = SqSdkCommonDataRam.getInstance();
        for (String key : new String[]{SqSdkCommonDataRam.KEY_APP_KEY, SqSdkCommonDataRam.KEY_UID,
                SqSdkCommonDataRam.KEY_TOKEN}) {
            // A missing value is stored as null and later skipped by encode, so a request with no
            // user has no uid or token field.
            fields.put(key, ram.get(key));
        }
        if (params != null) {
            fields.putAll(params);
        }
        return sExecutor.submit(() -> {
            // Stays -1 when the failure comes before any response code, e.g. a connect timeout,
            // and -1 is then what onRequestError receives.
            int status = -1;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Ten seconds each for connecting and for reading.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(encode(fields).getBytes(StandardCharsets.UTF_8));
                }
                status = conn.getResponseCode();
                // Any status other than 200 goes to the catch as a request error, and the body is
                // not read.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException("HTTP " + status);
                }
                // The body must be a JSON object. A parse error also becomes onRequestError,
                // carrying the status already read, e.g. 200.
                final JSONObject answer = new JSONObject(read(conn.getInputStream()));
                sMainHandler.post(() -> {
                    if (callback == null) {
                        return;
                    }
                    // optInt gives 0 when state is missing, so such an answer counts as a server
                    // error with state 0. A missing or non-object data field gives onSuccess an
                    // empty object.
                    if (answer.optInt("state") == 1) {
                        JSONObject data = answer.optJSONObject("data");
                        callback.onSuccess(data != null ? data : new JSONObject());
                    } else {
                        callback.onServerError(answer.optInt("state"), answer.optString("msg"));
                    }
                });
            } catch (Exception e) {
                SqLogUtil.e("【Http】请求失败 " + url + ", " + e);
                final int code = status;
                // e.getMessage() may be null; String.valueOf then passes the text "null" as
                // errorMsg.
                sMainHandler.post(() -> {
                    if (callback != null) {
                        callback.onRequestError(code, String.valueOf(e.getMessage()), new VolleyError(e.getMessage(), e));
                    }
                });
            }
        });
    }

    /**
     * Form-encodes the non-null fields as UTF-8-escaped key=value pairs joined by &. For example,
     * {a=1, b=null, c=x y} gives a=1&c=x+y.
     */
    private static String encode(Map<String, Object> fields) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Copies in 4 KB chunks until read signals the end, then decodes the bytes as UTF-8. The
     * try-with-resources closes the stream.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
