/*
 * Runs rewarded ads through the first ad plugin that PluginManager holds: init starts it and
 * preloads an ad.
 */
package com.cyrelia.media.ad;

import android.app.Activity;
import android.os.Bundle;

import com.cyrelia.plugin.PluginManager;
import com.sq.sdk.tool.util.SqLogUtil;

import java.util.List;

public class SqAdvertisement {

    private static final SqAdvertisement sInstance = new SqAdvertisement();

    public static SqAdvertisement getInstance() {
        return sInstance;
    }

    /**
     * PluginManager is asked again on every call, so each method uses whichever ad plugin is first
     * at that moment; null means none is registered.
     */
    private IAdvertisement getAd() {
        List<IAdvertisement> ads = PluginManager.getInstance().getPlugins(IAdvertisement.class);
        return ads.isEmpty() ? null : ads.get(0);
    }

    public void init(final Activity activity, final IAdvertisement.Callback callback) {
        final IAdvertisement ad = getAd();
        // With no plugin, init only logs, and callback is not called.
        if (ad == null) {
            SqLogUtil.w("【Ad】没有广告插件");
            return;
        }
        ad.init(activity, new IAdvertisement.Callback() {
            @Override
            public void onSuccess(String adUnitId, String name) {
                // The first rewarded ad starts loading as soon as the plugin reports success,
                // before the game's callback runs. callback may be null, and both paths check for
                // it.
                ad.loadRewardedAd(activity);
                if (callback != null) {
                    callback.onSuccess(adUnitId, name);
                }
            }

            @Override
            public void onError(String name, int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(name, errorCode, errorMsg);
                }
            }
        });
    }

    public void showRewardedAd(Activity activity, Bundle customParams, IAdvertisement.ShowCallback callback) {
        IAdvertisement ad = getAd();
        if (ad == null) {
            // Here callback is used without a null check. With no plugin, the game gets
            // onError("none", -1, "no ad plugin").
            callback.onError("none", -1, "no ad plugin");
            return;
        }
        ad.showRewardedAd(activity, customParams, callback);
    }
}
