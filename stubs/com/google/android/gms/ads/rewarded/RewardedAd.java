/*
 * Stand-in for Google Mobile Ads (not available here): only what GoogleAdMob calls.
 * A load logs the request's AdMob extras and gives an ad for the unit id; show runs showed, reward
 * and dismissed on the main looper, as a watched ad would.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class RewardedAd {

    public interface OnUserEarnedRewardListener {
        void onUserEarnedReward(RewardItem rewardItem);
    }

    public static final String TAG = "RewardedAd";

    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private final String mAdUnitId;
    private FullScreenContentCallback mCallback = new FullScreenContentCallback() { };

    private RewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        Log.i(TAG, "load " + adUnitId + ", extras " + request.getNetworkExtrasBundle(AdMobAdapter.class));
        sMain.post(() -> callback.onAdLoaded(new RewardedAd(adUnitId)));
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        final FullScreenContentCallback callback = mCallback;
        sMain.post(() -> {
            callback.onAdShowedFullScreenContent();
            listener.onUserEarnedReward(new RewardItem("coins", 1));
            callback.onAdDismissedFullScreenContent();
        });
    }
}
