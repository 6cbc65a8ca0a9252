/*
 * The official channel's reports of shares and ad rewards to the SQ server.
 */
package com.privoza.official;

import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqHttpHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class SqPlatformHttpUtil {

    private SqPlatformHttpUtil() {}

    /**
     * Each report builds a fresh one-entry map and posts it to its own endpoint; the callback is
     * passed straight through, so the caller handles success and failure.
     */
    public static void reportShareEvent2SQ(String platform, SqHttpCallback<JSONObject> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", platform);
        SqHttpHelper.post(UrlSqPlatform.REPORT_SHARE, params, callback);
    }

    /**
     * Same shape as the share report, with the ad's name under ad_name.
     */
    public static void reportAdEvent2SQ(String adName, SqHttpCallback<JSONObject> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_name", adName);
        SqHttpHelper.post(UrlSqPlatform.REPORT_AD, params, callback);
    }
}
