/*
 * The public SDK surface that a game calls; DefaultPlatform implements it and Platform is the
 * instance a game obtains.
 */
package com.cyrelia.platform37;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.function.channel.SdkAgent;
import com.cyrelia.platform37.pay.SqProductDetail;
import com.cyrelia.platform37.user.SqUserInfo;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Methods with a result either return it directly (user id, user info, SDK agent, context,
 * language flag) or take a listener or callback. The methods named after Activity callbacks come
 * in two forms, with and without an Activity argument.
 */
public interface IPlatform {

    /** 退出游戏的回调 */
    interface ExitCallback {
        /**
         * Any exit data comes in the Bundle; onCancel carries none.
         */
        void onExit(Bundle extra);

        void onCancel();
    }

    /** 通用结果回调 */
    interface SqSimpleCallback<T> {
        /**
         * Success carries the typed data; failure carries only an int code and a message.
         */
        void onSuccess(T data);

        void onFailed(int code, String msg);
    }

    void init(Activity activity, String appKey, SqResultListener callback);

    void login();

    void changeAccount();

    void manageAccount();

    void pay(SqPayBean sqPayBean);

    void track(String eventName, String desc, Map<String, Object> eventValues);

    @Deprecated
    void reportRoleInfo(RoleInfoBean roleInfo, int actionCode);

    void openActionWebView(String url);

    void openCustomService();

    @Deprecated
    void reportGameEvent(boolean isLogined, String event_name, RoleInfoBean roleInfoBean, String data);

    void update();

    void exit(ExitCallback callback);

    void share(SharePlatformType platform, ShareContentType contentType, IShareMedia shareContent,
            SqResultListener shareListener);

    /**
     * Takes a generic SqResultListener rather than the IAdvertisement.ShowCallback that
     * SqAdvertisement uses.
     */
    void showRewardedAd(Activity activity, Bundle extras, SqResultListener callback);

    String getUserId();

    SqUserInfo getUserInfo();

    <T> void callDynamicFunction(String key, Map<String, Object> params, SqSimpleCallback<T> callback);

    /**
     * The type selects the feature, and params carry its inputs; the result comes back as a Bundle
     * through the callback.
     */
    void performFeature(Activity activity, PerformFeature.PerformFeatureType type,
            Map<String, Object> params, SqSimpleCallback<Bundle> callback);

    SdkAgent getSdkAgent();

    void showGameHallHome();

    void showGameHallBanner();

    void showGameHallBoard(int id);

    void startAppReview(Activity activity, SqResultListener callback);

    void queryProductDetails(List<String> skus, SqSimpleCallback<Map<String, SqProductDetail>> callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    Context attachBaseContext(Context newBase);

    void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantRes);

    void onRequestPermissionsResult(Activity activity, int reqCode, String[] permissions, int[] grantRes);

    void onNewIntent(Activity activity, Intent intent);

    void onNewIntent(Intent intent);

    void onRestart();

    void onRestart(Activity activity);

    void onBackPressed();

    /**
     * Returns a boolean instead of taking a callback, so the outcome is known when the call
     * returns.
     */
    boolean setSdkLanguage(Locale locale);
}
