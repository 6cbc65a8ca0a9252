/*
 * Opens the page that the activation config names for a feature.
 */
package com.cyrelia.function.feature;

import android.app.Activity;
import android.os.Bundle;

import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.ui.activity.ActionWebActivity;

import org.json.JSONObject;

import java.util.Map;

public class SqPerformFeature {

    private static final SqPerformFeature sInstance = new SqPerformFeature();

    /**
     * Maps feature names to page URLs. It starts empty, so every feature fails until setPages
     * receives config.
     */
    private JSONObject mPages = new JSONObject();

    public static SqPerformFeature getInstance() {
        return sInstance;
    }

    public void setPages(JSONObject pages) {
        // A null config resets the map to empty rather than keeping the earlier pages.
        mPages = pages == null ? new JSONObject() : pages;
    }

    public void performFeature(Activity activity, String feature, Map<String, Object> params,
            SqSimpleInternalCallback<Bundle> callback) {
        // optString gives "" for a name that is absent, so an unknown feature takes the failure
        // branch below.
        String url = mPages.optString(feature);
        if (url.isEmpty()) {
            if (callback != null) {
                callback.onFailed(-1, "feature not supported: " + feature);
            }
            return;
        }
        // Success is reported as soon as the page is asked to open, not when the user leaves it.
        // The Bundle names only the feature.
        ActionWebActivity.openActionWebPage(activity, url);
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("feature", feature);
            callback.onSuccess(bundle);
        }
    }
}
