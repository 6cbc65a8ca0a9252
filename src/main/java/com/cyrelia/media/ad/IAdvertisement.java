/*
 * A rewarded-ad provider plugin.
 */
package com.cyrelia.media.ad;

import android.app.Activity;
import android.os.Bundle;

public interface IAdvertisement {

    /**
     * Reports the outcome of init; SqAdvertisement passes it through to the game.
     */
    interface Callback {
        void onSuccess(String adUnitId, String name);

        void onError(String name, int errorCode, String errorMsg);
    }

    /**
     * Adds onCancel to the outcomes of Callback. When no plugin exists, SqAdvertisement reports
     * the error under the name "none".
     */
    interface ShowCallback {
        void onCancel(String name);

        void onSuccess(String adUnitId, String name);

        void onError(String name, int errorCode, String errorMsg);
    }

    void init(Activity activity, Callback callback);

    void loadRewardedAd(Activity activity);

    void showRewardedAd(Activity activity, Bundle customParams, ShowCallback callback);

    String getName();
}
