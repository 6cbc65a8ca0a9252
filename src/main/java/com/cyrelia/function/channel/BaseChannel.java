/*
 * Provides the shared behaviour that every channel implementation inherits: Activity lifecycle
 * hooks are forwarded to the diagnostic sensor and share managers, and feature calls are delegated
 * to singleton managers. These calls cover web pages, tracking, sharing, rewarded ads, dynamic
 * functions, game hall, review and language. Most feature methods first check mHasInit and return
 * silently without calling any callback when it is false. Several of them take no Activity and use
 * the foreground one from SqAtyRef instead. Channel-specific work such as init, login, account
 * handling and payment is left abstract for subclasses. Successful shares and rewarded ads are
 * first reported to the SQ platform and then passed on to the caller's listener.
 */
package com.cyrelia.function.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sq.hwsocial.platform.hall.SqGameHallManager;
import com.sq.hwsocial.platform.review.IReview;
import com.sq.hwsocial.platform.review.SqReviewManager;
import com.sq.hwsocial.platform.share.IShare;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.ui.activity.ActionWebActivity;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.diagnostic.DiagnosticSensorManager;
import com.cyrelia.function.dynamic.SqDynamicFunc;
import com.cyrelia.function.feature.SqPerformFeature;
import com.cyrelia.function.statistics.user.PlatformReporter;
import com.cyrelia.language.MultiLanguages;
import com.cyrelia.login.LoginResultListener;
import com.cyrelia.media.ad.IAdvertisement;
import com.cyrelia.media.ad.SqAdvertisement;
import com.cyrelia.share.SqShareManager;
import com.privoza.official.SqPlatformHttpUtil;
import com.privoza.official.SqSdkAgent;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseChannel implements IChannel {

	protected static final String TAG = "【Channel】";

	/**
	 * Stored for subclasses to deliver login results through; nothing in this class reads it.
	 */
	protected LoginResultListener mListener4Sdk;
	/**
	 * Gate for most feature methods below; this class only reads it, so it stays false until a
	 * subclass sets it, and until then those calls are dropped with no callback.
	 */
	protected boolean mHasInit;

	@Override
	public void setSqLoginResultListener(LoginResultListener listener) {
		mListener4Sdk = listener;
	}

	@Override
	public void onResume(Activity activity) {
		DiagnosticSensorManager.getInstance().onResume();
	}

	@Override
	public void onPause(Activity activity) {
		DiagnosticSensorManager.getInstance().onPause();
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		// A null intent leaves the activity's current intent untouched; otherwise storing it makes
		// later getIntent calls see the newest intent instead of the launching one.
		if (intent == null) return;
		activity.setIntent(intent);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Every result is passed on regardless of requestCode, leaving the share manager to pick
		// out its own, so an override must call super to keep sharing flows completing.
		SqShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Context attachBaseContext(Context newBase) {
		return MultiLanguages.attach(newBase);
	}

	@Override
	public SdkAgent getSdkAgent() {
		return SqSdkAgent.getInstance();
	}

	@Override
	public void openActionWebView(String url) {
		if (!mHasInit) return;
		// The URL is opened on whatever activity is in front; if none is tracked, the request is
		// silently dropped.
		final Activity curAty = SqAtyRef.getInstance().getActivity();
		if (curAty != null) {
			ActionWebActivity.openActionWebPage(curAty, url);
		}
	}

	@Override
	public void openCustomService() {
		if (!mHasInit) return;
		final Activity curAty = SqAtyRef.getInstance().getActivity();
		if (curAty != null) {
			ActionWebActivity.openActionWebPage(curAty, UrlSqPlatform.CUSTOMER_SERVICE_V3);
		}
	}

	@Override
	public void track(String event, String describe, Map<String, Object> params) {
		if (!mHasInit) return;
		PlatformReporter.getInstance().report(event, describe, params);
	}

	@Override
	public void share(SharePlatformType platform, ShareContentType content,
					  IShareMedia shareMedia, final IShare.Callback shareListener) {
		// When uninitialized or when no foreground activity exists, shareListener is never
		// invoked, so callers must not block waiting for it.
		if (!mHasInit) return;
		final Activity curAty = SqAtyRef.getInstance().getActivity();
		if (curAty == null) {
			return;
		}
		SqShareManager.getInstance()
			.share(
				curAty,
				platform, content, shareMedia, new IShare.Callback() {
					@Override
					public void onSuccess(String method) {
						// Lowercasing uses Locale.US so the platform name is unaffected by the
						// device locale, for example Turkish dotted and dotless i. The caller's
						// listener is notified right after the report is issued, not from its
						// callbacks, so it learns of success whatever the report's outcome.
						SqPlatformHttpUtil.reportShareEvent2SQ(method.toLowerCase(Locale.US), new SqHttpCallback<JSONObject>() {
							@Override
							public void onSuccess(JSONObject map) {
								SqLogUtil.i("【第三方分享】上报成功");
							}

							@Override
							public void onServerError(int state, String msg) {
								SqLogUtil.e("【第三方分享】上报异常：" + msg);
							}

							@Override
							public void onRequestError(int statusCode, String errorMsg, VolleyError error) {
								SqLogUtil.e("【第三方分享】上报失败：" + errorMsg);
							}
						});
						if (shareListener != null) {
							shareListener.onSuccess(method);
						}
					}

					@Override
					public void onCancel(String method) {
						if (shareListener != null) {
							shareListener.onCancel(method);
						}
					}

					@Override
					public void onError(String method, int errorCode, String errorMsg) {
						if (shareListener != null) {
							shareListener.onError(method, errorCode, errorMsg);
						}
					}
				});
	}

	@Override
	public void showRewardedAd(Activity activity, Bundle customParams, final IAdvertisement.ShowCallback listener) {
		// Like the other gated calls, nothing reaches the listener when uninitialized.
		if (!mHasInit) return;
		SqAdvertisement.getInstance()
			.showRewardedAd(activity, customParams, new IAdvertisement.ShowCallback() {
				@Override
				public void onCancel(String method) {
					if (listener != null) {
						listener.onCancel(method);
					}
				}

				@Override
				public void onSuccess(String adsType, final String method) {
					// The reward is reported with the method that delivered the ad, and the
					// listener then gets onSuccess without waiting on the report, so a failed
					// report only shows up in the log.
					SqPlatformHttpUtil.reportAdEvent2SQ(method, new SqHttpCallback<JSONObject>() {
						@Override
						public void onSuccess(JSONObject map) {
							SqLogUtil.i(method + "发奖成功");
						}

						@Override
						public void onServerError(int state, String msg) {
							SqLogUtil.w(method + "发奖失败, " + state + ", " + msg);
						}

						@Override
						public void onRequestError(int statusCode, String errorMsg, VolleyError error) {
							SqLogUtil.e(method + "发奖异常, " + errorMsg);
						}
					});
					if (listener != null) {
						listener.onSuccess(adsType, method);
					}
				}

				@Override
	            public void onError(String method, int errorCode, String errorMsg) {
					if (listener != null) {
						listener.onError(method, errorCode, errorMsg);
					}
				}
			});
	}

	@Override
	public <T> void callDynamicFunction(String functionKey, Map<String, Object> args, SqSimpleInternalCallback<T> callback) {
		// Uninitialized calls return before the callback is touched, so callers get neither
		// success nor failure.
		if (!mHasInit) return;
		SqDynamicFunc.getInstance().callDynamicFunction(functionKey, args, callback);
	}

	@Override
	public void performFeature(Activity activity, String feature, Map<String, Object> params,
							   SqSimpleInternalCallback<Bundle> callback) {
		if (!mHasInit) return;
		SqPerformFeature.getInstance().performFeature(activity, feature, params, callback);
	}

	@Override
	public void showGameHallHome(Activity activity) {
		if (!mHasInit) return;
		SqGameHallManager.getInstance()
			.startHome(activity);
	}

	@Override
	public void showGameHallBanner(Activity activity) {
		if (!mHasInit) return;
		SqGameHallManager.getInstance()
			.startBanner(activity);
	}

	@Override
	public void showGameHallBoard(Activity activity, int boardId) {
		if (!mHasInit) return;
		SqGameHallManager.getInstance()
			.startBoard(activity, boardId);
	}

	@Override
	public boolean setSdkLanguage(Locale locale) {
		// Unlike most feature methods this is not gated on mHasInit, but it needs a foreground
		// activity and returns false when there is none. A null locale clears the app language
		// instead of setting one.
		Activity activity = SqAtyRef.getInstance().getActivity();
		if (activity != null) {
			if (locale == null) {
				return MultiLanguages.clearAppLanguage(activity);
			} else {
				return MultiLanguages.setAppLanguage(activity, locale);
			}
		}
		return false;
	}

	@Override
	public void startAppReview(Activity activity, IReview.ReviewCallback listener) {
		if (!mHasInit) return;
		SqReviewManager.getInstance()
			.start(activity, listener);
	}

	@Override
	public void exit(SqSimpleInternalCallback<Bundle> callback) {
		// Exit completes at once with an empty Bundle; a subclass whose channel needs a
		// confirmation step overrides this.
		if (callback != null) {
			callback.onSuccess(new Bundle());
		}
	}

	/**
	 * The remaining lifecycle hooks are empty so subclasses override only the ones their channel
	 * uses.
	 */
	@Override
	public void onBackPressed() {}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {}

	@Override
	public void onStop(Activity activity) {}

	@Override
	public void onStart(Activity activity) {}

	@Override
	public void onRestart(Activity activity) {}

	@Override
	public void onDestroyed(Activity activity) {}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode,
										   String[] permissions, int[] grantResults) {}

}
