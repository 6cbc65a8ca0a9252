/*
 * Rewarded-video ad provider built on Google Mobile Ads, with consent gathered through the User
 * Messaging Platform. init reads the ad unit id, requests a consent update, shows the form if
 * required, and initializes MobileAds only when canRequestAds is true, reporting through the init
 * callback. Loading and showing check consent again. A loaded ad is cached, used by the next show
 * that brings no custom parameters, and cleared once it has been shown or has failed to show. A
 * show with custom parameters loads a fresh ad whose request carries them as AdMob extras. A show
 * reports success only when the reward callback fires, and reports cancel when the ad is
 * dismissed without a reward.
 */
package com.cyrelia.media.ad.google;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.util.ConfigUtil;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.media.ad.IAdvertisement;
import com.cyrelia.plugin.core.Plugin;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @des 谷歌广告
 */

@SuppressWarnings("unused")
@Plugin(
        key = "admob",
        desc = "谷歌AdMob")
public class GoogleAdMob implements IAdvertisement {
    private static final String NAME = "google_adv";

    /**
     * Holds the preloaded ad. Null means no ad is ready, so the next show must load one first.
     */
    private RewardedAd mRewardedAd;
    /**
     * Filled from resources by init, or lazily by getAdId if a load comes first.
     */
    private String mAdId;
    /**
     * Set only in gatherConsent, so before init it is null. Any load or show before init then
     * fails with -3704.
     */
    private ConsentInformation mConsentInformation;

    @Override
    public void init(final Activity activity, final Callback callback) {
        SqLogUtil.d("【Ad】" + getName() + "开始初始化");
        mAdId = SqResUtilEx.getStringById(R.string.__sq_google_admob_ad_unit_id);
        // When the id is missing, init reports an error and stops.
        if (!ConfigUtil.isValidParameter(mAdId)) {
            SqLogUtil.w("【Ad】" + getName() + "没有配置广告单元id, 不进行初始化");
            if (callback != null) {
                callback.onError(getName(), -3703, "没有配置广告单元id");
            }
            return;
        }
        gatherConsent(activity, callback);
    }

    /**
     * 获取合规, 根据结果初始化 SDK (不论成功与否）
     */
    private void gatherConsent(final Activity activity, final Callback callback) {
        mConsentInformation = UserMessagingPlatform.getConsentInformation(activity);
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();
        // Every path ends in initializeMobileAdsSdk. After a successful update the form is loaded
        // and shown only if required, and its error, which is null on success, is passed on.
        mConsentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            loadAndShowError -> {
                                // Consent has been gathered.
                                initializeMobileAdsSdk(activity, loadAndShowError, callback);
                            });
                },
                requestConsentError -> {
                    // Handle the error.
                    initializeMobileAdsSdk(activity, requestConsentError, callback);
                });
    }

    //只有用户同意了, 才初始化, 否则不初始化
    private void initializeMobileAdsSdk(final Activity activity, final FormError error, final Callback callback) {
        // The error is only logged. Whether ads start depends solely on canRequestAds, so consent
        // kept from an earlier session can still allow ads after a failed request.
        if (error != null) {
            // Consent gathering failed.
            SqLogUtil.e("【Ad】" + getName() + "检查协议异常, code=" + error.getErrorCode() + ", msg=" + error.getMessage());
        }
        if (mConsentInformation == null || !mConsentInformation.canRequestAds()) {
            SqLogUtil.e("【Ad】" + getName() + "用户不同意协议, 不进行初始化");
            if (callback != null) {
                callback.onError(getName(), -3704, "No Consent");
            }
            return;
        }
        // On completion the callback receives the ad unit id and the provider name. The
        // initialization status is not inspected.
        MobileAds.initialize(activity, initializationStatus -> {
            SqLogUtil.i("【Ad】" + getName() + "初始化成功");
            if (callback != null) {
                callback.onSuccess(mAdId, getName());
            }
        });
    }


    @Override
    public void loadRewardedAd(final Activity activity) {
        // A public preload passes no callback. The result is only logged, and on success the ad is
        // cached.
        loadRewardedAd(activity, null, null);
    }

    private void loadRewardedAd(final Activity activity, final Bundle customParams, final RewardedAdLoadCallback callback) {
        if (mConsentInformation == null || !mConsentInformation.canRequestAds()) {
            SqLogUtil.e("【Ad】" + getName() + "用户不同意协议, 不加载广告");
            if (callback != null) {
                callback.onAdFailedToLoad(new LoadAdError(-3704, "没有获得用户同意, 无法加载广告", "", null, null));
            }
            return;
        }
        // getAdId falls back to reading the resource when init never set the id.
        final String rewardedAdId = getAdId();
        if (!ConfigUtil.isValidParameter(rewardedAdId)) {
            SqLogUtil.e("【Ad】" + getName() + "没有配置广告单元id, 无法加载广告");
            if (callback != null) {
                callback.onAdFailedToLoad(new LoadAdError(-3703, "没有配置广告单元id, 无法加载广告", "", null, null));
            }
            return;
        }

        SqLogUtil.d("【Ad】" + getName() + "开始加载广告");
        AdRequest.Builder builder = new AdRequest.Builder();
        if (customParams != null) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, customParams);
        }
        AdRequest request = builder.build();
        RewardedAd.load(activity, rewardedAdId,
                request, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        SqLogUtil.e("【Ad】" + getName() + "广告加载失败, " + adError);
                        // Handle the error.
                        if (callback != null) {
                            callback.onAdFailedToLoad(adError);
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        SqLogUtil.i("【Ad】" + getName() + "广告加载成功, " + rewardedAd.getAdUnitId());
                        // The ad is cached even when it was loaded for an immediate show.
                        // showRewardedAd later clears the cache again.
                        mRewardedAd = rewardedAd;
                        if (callback != null) {
                            callback.onAdLoaded(rewardedAd);
                        }
                    }
                });
    }

    @Override
    public void showRewardedAd(Activity activity, Bundle customParams, ShowCallback callback) {
        // A cached ad is shown directly when no custom parameters come. Otherwise one is loaded
        // with them and shown in the load callback, and load errors map to callback.onError with
        // the ad error's code and message.
        if (mRewardedAd != null && customParams == null) {
            SqLogUtil.d("【Ad】" + getName() + "使用预加载广告");
            showRewardedAd(activity, mRewardedAd, callback);
        } else {
            loadRewardedAd(activity, customParams, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    if (callback != null) {
                        callback.onError(getName(), adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    mRewardedAd = rewardedAd;
                    showRewardedAd(activity, rewardedAd, callback);
                }
            });
        }
    }

    private void showRewardedAd(Activity activity, final RewardedAd rewardedAd, final ShowCallback callback) {
        // The reward callback sets this flag before the ad is dismissed. If the user closes early,
        // the flag is still false and onCancel fires. If the user earns the reward, onSuccess
        // fires and the dismissal adds nothing.
        final AtomicBoolean earn = new AtomicBoolean();
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                SqLogUtil.d("【Ad】" + getName() + "广告消失, " + rewardedAd.getAdUnitId());
                if (!earn.get()) {
                    SqLogUtil.w("【Ad】" + getName() + "用户没有获取到激励, " + rewardedAd.getAdUnitId());
                    if (callback != null) {
                        callback.onCancel(getName());
                    }
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Clearing the cache after a failed show makes the next show load a fresh ad.
                mRewardedAd = null;
                SqLogUtil.d("【Ad】" + getName() + "广告展示失败, " + rewardedAd.getAdUnitId() + ", " + adError);
                if (callback != null) {
                    callback.onError(getName(), adError.getCode(), adError.getMessage());
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                SqLogUtil.d("【Ad】" + getName() + "广告展示成功, " + rewardedAd.getAdUnitId());
                // Clearing here makes each loaded ad single-use. The next show loads anew unless
                // loadRewardedAd is called first.
                mRewardedAd = null;
            }
        });
        rewardedAd.show(
                activity,
                rewardItem -> {
                    earn.set(true);
                    handleUserEarned(rewardedAd.getAdUnitId(), rewardItem, callback);
                });
    }

    private void handleUserEarned(String adId, RewardItem item, ShowCallback callback) {
        // Handle the reward.
        SqLogUtil.i("【Ad】" + getName() + "用户获取激励成功[" + adId + "], " + item.getType() + ", " + item.getAmount());
        if (callback != null) {
            callback.onSuccess(adId, getName());
        }
    }

    /**
     * Reads the resource only while mAdId is null. If the resource yields null, later calls read
     * it again.
     */
    private String getAdId() {
        if (mAdId != null) {
            return mAdId;
        }
        mAdId = SqResUtilEx.getStringById(R.string.__sq_google_admob_ad_unit_id);
        return mAdId;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
