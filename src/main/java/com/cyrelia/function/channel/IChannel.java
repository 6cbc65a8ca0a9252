/*
 * Defines the contract through which the SDK drives one distribution channel: init, login and
 * account handling, payment and product queries, Activity lifecycle forwarding, and extra features
 * such as sharing, ads, game hall, review and language. Per its own documentation, init comes
 * first and login is started only afterwards. The lifecycle methods mirror Activity callbacks and
 * expect the host activity to forward each of them. BaseChannel supplies shared defaults for
 * everything except the channel-specific operations.
 */
package com.cyrelia.function.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sq.hwsocial.platform.review.IReview;
import com.sq.hwsocial.platform.share.IShare;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.common.user.IUserInfo;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.login.LoginResultListener;
import com.cyrelia.media.ad.IAdvertisement;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 可用于区分不同的渠道。
 */
public interface IChannel {

	/**
	 * Called from the host's attachBaseContext, which should use the returned context. BaseChannel
	 * returns newBase wrapped by MultiLanguages.
	 */
	Context attachBaseContext(Context newBase);

	/**
	 * 获得Sq统一的Sdk函数Agent
	 * @return SdkAgent
	 */
	SdkAgent getSdkAgent();

	/**
	 * 初始化需要用到的渠道sdk
	 */
	void init(Activity activity, SdkInitListener initListener);

	/**
	 * 初始化后，调用登录，启动渠道登录。
	 */
	void login();

	/**
	 * 启动渠道切换账号，并且将登录结果分发出去
	 */
	void changeAccount();

	/**
	 * 启动渠道管理账号功能
	 */
	void manageAccount();

	/**
	 * 获取渠道的后端返回的用户信息
	 *
	 * @return 用户信息
	 */
	IUserInfo getUser();

	/**
	 * Only the id string of the current user, for callers that need no full IUserInfo.
	 */
	String getUserId();

	/**
	 * 调用call接口为前端支付提供操作
	 */
	void pay(Activity activity, SqPayBean payInfo, IPayWay.PayCallback cb);

	/**
	 * Iab支付模块查询Sku信息，上层无需调用。
	 */
	void queryProductDetails(List<String> skuProductIds, SqSimpleInternalCallback<Map<String, Iap.Product>> cb);

	/**
	 * 注册一个登录结果监听
	 */
	void setSqLoginResultListener(LoginResultListener listener);

	/**
	 * Activity 的生命周期监听
	 */
	void onResume(final Activity activity);

	/**
	 * Each hook matches the Activity callback of the same name and should be called from it.
	 * BaseChannel's onResume and onPause pause and resume the diagnostic sensors, so overrides
	 * should call super.
	 */
	void onPause(final Activity activity);

	/**
	 * BaseChannel ignores a null intent and otherwise stores it on the activity.
	 */
	void onNewIntent(final Activity activity, final Intent intent);

	/**
	 * BaseChannel routes every result to the share manager, so an override must call super.
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onCreate(Activity activity, Bundle savedInstanceState);

	void onStop(Activity activity);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onDestroyed(Activity activity);

	/**
	 * Receives no activity; an implementation needing one must look it up itself, as BaseChannel
	 * does with SqAtyRef elsewhere.
	 */
	void onBackPressed();

	/**
	 * Meant to receive the host activity's permission results unchanged; BaseChannel leaves it
	 * empty.
	 */
	void onRequestPermissionsResult(Activity activity, int requestCode,
									String[] permissions, int[] grantResults);

	/**
	 * 打开页内WebView
	 * @param url uri路径
	 */
	void openActionWebView(String url);

	/**
	 * 开启客服中心
	 */
	void openCustomService();

	/**
	 * 渠道的打点统计
	 *
	 * @param event     事件名
	 * @param describe  事件描述
	 * @param map       参数
	 */
	void track(String event, String describe, Map<String, Object> map);

	/**
	 * 分享第三方内容，渠道分享后会通知结果。
	 *
	 * @param platform      指定分享到的平台
	 * @param shareContent  指定所分享的内容类型
	 * @param shareMedia    指定所分享所需要的内容
	 * @param shareListener 分享结果回调
	 */
	void share(SharePlatformType platform, ShareContentType shareContent, IShareMedia shareMedia, IShare.Callback shareListener);

	/**
	 * 显示激励视频广告
	 * @param activity          上下文
	 * @param customParams      用户定制载体，可以添加该次广告的定制化数据
	 * @param listener          广告展示回调
	 */
	void showRewardedAd(Activity activity, Bundle customParams, IAdvertisement.ShowCallback listener);

	/**
	 * 调用动态功能
	 * @param functionKey       功能key
	 * @param args              参数
	 * @param callback          结果回调
	 */
	<T> void callDynamicFunction(String functionKey, Map<String, Object> args, SqSimpleInternalCallback<T> callback);

	/**
	 * 执行功能行为
	 * @param activity          上下文
	 * @param feature           功能key
	 * @param parameters        参数（可选）
	 * @param callback          回调
	 */
	void performFeature(Activity activity, String feature, Map<String, Object> parameters, SqSimpleInternalCallback<Bundle> callback);

	/**
	 * 显示游戏大厅首页
	 */
	void showGameHallHome(Activity activity);

	/**
	 * 显示游戏大厅Banner
	 */
	void showGameHallBanner(Activity activity);

	/**
	 * 显示游戏大厅小榜
	 */
	void showGameHallBoard(Activity activity, int boardId);

	/**
	 * 设置SDK讯息语言
	 * @param languageCode      语言，为null时清除设置
	 * @return                  是否设置成功
	 */
	boolean setSdkLanguage(Locale languageCode);

	/**
	 * 显示应用内商店评价
	 * @param activity          上下文
	 */
	void startAppReview(Activity activity, IReview.ReviewCallback listener);

	/**
	 * 退出游戏
	 */
	void exit(SqSimpleInternalCallback<Bundle> callback);

}
