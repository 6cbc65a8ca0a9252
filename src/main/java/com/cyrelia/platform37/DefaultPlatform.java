/*
 * Routes a game's SDK calls to one channel implementation and reports every outcome back through a
 * single listener given at init. The channel is chosen once when the object is built. Init then
 * records the main Activity, forwards that Activity's lifecycle events to the channel, and runs
 * platform activation followed by channel init. A shared flag, set only after both stages succeed,
 * gates login, exit, share and rewarded ads. Most public methods first move themselves onto the UI
 * thread, then call the channel and convert its callbacks into an integer code and state plus a
 * Bundle.
 */
package com.cyrelia.platform37;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sq.diagnostic.assistant.DiagnosticAssistant;
import com.sq.hwsocial.platform.review.IReview;
import com.sq.hwsocial.platform.share.IShare;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.constants.BundleConstants;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.common.report.DevInitReporter;
import com.cyrelia.common.report.InitReporter;
import com.cyrelia.common.ui.widget.ToastView;
import com.cyrelia.common.user.IUserInfo;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.common.util.SqAppFlagUtil;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.common.util.SqBundleUtil;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.function.channel.IChannel;
import com.cyrelia.function.channel.SdkAgent;
import com.cyrelia.function.init.InitRepo;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.function.init.SqInitError;
import com.cyrelia.function.init.business.PlatformInit;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.SqPayError;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.login.LoginResultListener;
import com.cyrelia.media.ad.IAdvertisement;
import com.cyrelia.platform37.pay.SqProductDetail;
import com.cyrelia.platform37.user.SqUserInfo;
import com.cyrelia.plugin.PluginManager;
import com.cyrelia.popup.SqPopupManager;
import com.privoza.official.R;
import com.privoza.official.SeaChannel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Results sent to callers use the code to name the operation and the state to give the outcome.
 * The codes are 0 init, 1 login, 2 pay, 3 change account, 4 share, 5 logout, 6 rewarded ad, 7
 * review, 8 account connect and 1000 dialog closed. The state is 0 for success, 1 for failure and
 * 1000 for cancel.
 */
public class DefaultPlatform implements IPlatform {

    public static final String TAG = "【Platform】";
    /**
     * Fixed for the object's lifetime and never null, because the constructor falls back to
     * SeaChannel; every delegating method below relies on it.
     */
    private final IChannel mChannel;
    /**
     * Class of the Activity passed to init. Lifecycle callbacks compare against it with exact
     * class equality, so other screens and subclasses are not forwarded.
     */
    private Class<? extends Activity> mMainAtyClass;
    // 防重点时间戳
    private long mLastPayTimestamp;
    /**
     * The init Activity, stored as a Context but cast back to Activity for channel init, pay and
     * the game hall calls. It stays null until init, and login, changeAccount, manageAccount, pay,
     * track and share check for that.
     */
    private Context mContext;
    /**
     * Recreated on every initSelf call.
     */
    private PlatformInit mSqInitManager;
    /**
     * Set to true only after both platform and channel init succeed. It is reset to false when a
     * new init starts or when either stage fails.
     */
    private boolean isInitSucc;
    /**
     * Passed to PlatformInit; it stays empty until init stores the caller's key.
     */
    private String mAppKey = "";

    // CP接入SDK的结果回调
    private SqResultListener mListener4CP;

    // SDK内部的结果回调, 转发给CP
    private final SqResultListener mListener4Sdk = new SqResultListener() {
        @Override
        public void onResult(int code, int state, Bundle extra) {
            // Every internal result funnels through here. If init received no listener, the result
            // is only logged and then dropped.
            if (mListener4CP != null) {
                SqLogUtil.d(TAG + "回调, code=" + code + ", state=" + state);
                mListener4CP.onResult(code, state, extra);
            } else {
                SqLogUtil.e(TAG + "无法回调, code=" + code + ", state=" + state);
            }
        }
    };

    /**
     * 构造函数
     */
    DefaultPlatform() {
        // Takes the first registered IChannel plugin, and uses SeaChannel when the list is empty
        // or its first entry is null. The choice is made once here, so a plugin registered after
        // construction is never used.
        List<IChannel> plugins = PluginManager.getInstance().getPlugins(IChannel.class);
        if (!plugins.isEmpty() && plugins.get(0) != null) {
            mChannel = plugins.get(0);
            SqLogUtil.i(TAG + "使用插件渠道: " + mChannel.getClass().getSimpleName());
        } else {
            mChannel = new SeaChannel();
            SqLogUtil.i(TAG + "使用默认渠道: " + mChannel.getClass().getSimpleName());
        }
    }

    // 监听生命周期, 通知Channel
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // All lifecycle forwarding is filtered to the main Activity class recorded in init, so
            // the channel sees only that screen's transitions.
            if (activity.getClass().equals(mMainAtyClass)) {
                SqLogUtil.v("onCreated " + activity);
                mChannel.onCreate(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activity.getClass().equals(mMainAtyClass)) {
                SqLogUtil.v("onStarted " + activity);
                mChannel.onStart(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity.getClass().equals(mMainAtyClass)) {
                SqLogUtil.v("onResumed " + activity);
                mChannel.onResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity.getClass().equals(mMainAtyClass)) {
                SqLogUtil.v("onPaused " + activity);
                mChannel.onPause(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity.getClass().equals(mMainAtyClass)) {
                SqLogUtil.v("onStopped " + activity);
                mChannel.onStop(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Save-instance-state is only logged and is not forwarded to the channel.
            if (activity.getClass().equals(mMainAtyClass)) {
                SqLogUtil.v("onSaveInstanceState " + activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destruction of the main Activity is logged as an error and forwarded. Destruction of
            // any other activity is only logged, alongside the stored context.
            if (activity.getClass().equals(mMainAtyClass)) {
                // 主界面被销毁
                SqLogUtil.e("onDestroyed " + activity);
                mChannel.onDestroyed(activity);
            } else {
                SqLogUtil.v("onDestroyed " + activity + ", cur=" + mContext);
            }
        }
    };

    @Override
    public void init(Activity activity, String appKey, SqResultListener callback) {
        SqLogUtil.i("【Platform】研发调用初始化");
        // Records the main Activity class first, so the lifecycle callbacks registered below can
        // match it.
        mMainAtyClass = activity.getClass();
        SQContextWrapper.init(activity);
        mAppKey = appKey;
        mContext = activity;
        mListener4CP = callback;
        // Unregistering first keeps a repeated init from registering the same callback object
        // twice, which would forward every lifecycle event twice.
        activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        // InitRepo and the plugins are told about the Activity before initSelf starts activation.
        // The activation result reaches the caller through mListener4Sdk.
        InitRepo.getInstance().onInit(activity);
        //初始化插件
        PluginManager.getInstance().onInit(activity);
        initSelf();
    }

    private void initSelf() {
        InitReporter.reportSdkInit();
        DevInitReporter.reportSdkInit();
        // Clearing the flags first means any call made while activation is pending sees the SDK as
        // not initialised; for example, login shows a tip toast instead of logging in.
        isInitSucc = false;
        SqAppFlagUtil.saveActiveSucc(false);

        mSqInitManager = new PlatformInit();
        // Init runs in two stages: platform activation with the app key, then the channel's own
        // init, which starts only if activation succeeds. A failure in either stage goes to
        // handleInitFail.
        mSqInitManager.init(mAppKey, new SdkInitListener() {
            @Override
            public void onInitFail(SqInitError sqInitError) {
                handleInitFail(sqInitError);
            }

            @Override
            public void onInitSuccess() {
                SqLogUtil.i("【Platform】平台激活成功, 走渠道激活");
                InitRepo.getInstance().onPlatformInitSuccess((Activity) mContext);
                // The login listener is attached before mChannel.init, so login results from the
                // channel can be forwarded from the start.
                mChannel.setSqLoginResultListener(new LoginResultListener() {
                    // Maps a login result type to the code sent to the caller; for example,
                    // CHANGE_ACCOUNT gives 3, and any type not listed yields -1.
                    private int codeOf(Type type) {
                        switch (type) {
                        case LOGIN:
                            return 1;
                        case CHANGE_ACCOUNT:
                            return 3;
                        case ACCOUNT_LOGOUT:
                            return 5;
                        case CLOSE_DIALOG:
                            return 1000;
                        case MANAGE_ACCOUNT_CONNECT:
                            return 8;
                        }
                        return -1;
                    }

                    @Override
                    public void onSuccess(Type type, Bundle extra) {
                        // State 0 marks success; onFailed below sends the same code with state 1.
                        mListener4Sdk.onResult(codeOf(type), 0, extra);
                    }

                    @Override
                    public void onFailed(Type type, Bundle extra) {
                        mListener4Sdk.onResult(codeOf(type), 1, extra);
                    }
                });
                mChannel.init((Activity) mContext, new SdkInitListener() {
                    @Override
                    public void onInitSuccess() {
                        // Only this path sets isInitSucc to true. It is set before the reporters,
                        // popup check and plugins run, and before the caller receives code 0 with
                        // state 0.
                        isInitSucc = true;
                        SqAppFlagUtil.saveIfFirstOpen();
                        SqAppFlagUtil.saveActiveSucc(true);
                        InitReporter.reportSdkInitSuccess();
                        DevInitReporter.reportSdkInitSuccess();
                        InitRepo.getInstance().onInitSuccess((Activity) mContext);
                        SqPopupManager.getInstance().checkActive();
                        DiagnosticAssistant.logRetrieval();
                        PluginManager.getInstance().onInitSuccess();
                        mListener4Sdk.onResult(0, 0, new Bundle());
                    }

                    @Override
                    public void onInitFail(SqInitError sqInitError) {
                        handleInitFail(sqInitError);
                    }
                });
            }
        }, mContext);
    }

    private void handleInitFail(SqInitError sqInitError) {
        SqLogUtil.e(TAG + "激活失败, " + sqInitError);
        isInitSucc = false;
        SqAppFlagUtil.saveActiveSucc(false);
        // The toast shows the localised failure text followed by both codes; for example, code 2
        // with originCode 500 ends in "[2/500]".
        ToastView.showPersistently(
                SqResUtilEx.getStringById(R.string.sy37_str_init_failed) +
                "[" + sqInitError.code + "/" + sqInitError.originCode + "]");
        InitReporter.reportSdkInitFail(sqInitError);
        DevInitReporter.reportSdkInitFail(sqInitError);
        DiagnosticAssistant.logRetrieval();
        // Failure reaches the caller as code 0 with state 1, whichever stage failed. The bundle
        // carries the original message and both error codes.
        Bundle bundle = SqBundleUtil.bundleError4Cp(sqInitError.originMsg, sqInitError.code,
                sqInitError.originCode);
        mListener4Sdk.onResult(0, 1, bundle);
    }

    /**
     * 触发登录接口
     */
    @Override
    public void login() {
        // A call made off the main thread re-posts this same method to the UI thread and returns
        // at once, so the body below always runs on the main thread. Most public methods repeat
        // this pattern.
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::login);
            return;
        }
        SqLogUtil.d(TAG + "研发调用登录");
        if (mContext != null) {
            // Before init nothing happens. After init, but before activation succeeds, the user
            // gets a tip toast instead of a login.
            if (isInitSucc) {
                mChannel.login();
            } else {
                ToastView.show(SqResUtilEx.getStringById(R.string.str_sy37_login_tip));
            }
        }
    }

    /**
     * 触发切换账号
     */
    @Override
    public void changeAccount() {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::changeAccount);
            return;
        }
        SqLogUtil.d(TAG + "研发调用切换账号");
        // Unlike login, this checks only that init has stored a context, not isInitSucc.
        if (mContext != null) {
            mChannel.changeAccount();
        }
    }

    /**
     * 触发账号管理
     */
    @Override
    public void manageAccount() {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::manageAccount);
            return;
        }
        SqLogUtil.d(TAG + "研发调用账号管理");
        if (mContext != null) {
            mChannel.manageAccount();
        }
    }

    /**
     * 触发支付接口
     *
     * @param sqPayBean CP侧传入的多种参数
     */
    @Override
    public void pay(SqPayBean sqPayBean) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> pay(sqPayBean));
            return;
        }
        SqLogUtil.d(TAG + "研发调用支付, " + sqPayBean.toMapString());
        if (mContext == null) {
            SqLogUtil.e(TAG + "Context为空, 无法触发支付");
            return;
        }

        // 防重点
        if (SystemClock.elapsedRealtime() - mLastPayTimestamp < 2000) {
            SqLogUtil.e(TAG + "触发防重点了~重试");
            return;
        }
        // The timestamp is updated only when a call passes, so rejected taps do not extend the
        // window.
        mLastPayTimestamp = SystemClock.elapsedRealtime();
        Bundle bundle = new Bundle();
        String extend = sqPayBean.getExtend();
        // One bundle is shared by all three pay outcomes. It always carries the caller's extend
        // value under "dext", or an empty string when extend is null or empty.
        bundle.putString("dext", TextUtils.isEmpty(extend) ? "" : extend);

        mChannel.pay((Activity) mContext, sqPayBean, new IPayWay.PayCallback() {
            @Override
            public void onSuccess(IapContext context) {
                // Pay results use code 2, with state 0 for success, 1000 for cancel and 1 for
                // failure.
                mListener4Sdk.onResult(2, 0, bundle);
            }

            @Override
            public void onCancel(IapContext context) {
                mListener4Sdk.onResult(2, 1000, bundle);
            }

            @Override
            public void onFailed(IapContext context, SqPayError error) {
                // Only the failure path adds the error text, writing it into the shared bundle
                // before the result is sent.
                bundle.putString(BundleConstants.KeyBundle.KEY_PLATFORM_ERROR_MESSAGE, error.toString());
                mListener4Sdk.onResult(2, 1, bundle);
            }
        });
    }

    @Override
    public void track(String eventName, String desc, Map<String, Object> eventValues) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(
                    () -> track(eventName, desc, eventValues));
            return;
        }
        SqLogUtil.d(TAG + "研发调用track " + eventName);
        if (mContext != null) {
            // Events with a null or empty name are dropped without any notice.
            if (!TextUtils.isEmpty(eventName)) {
                mChannel.track(eventName, desc, eventValues);
            }
        }
    }

    /**
     * CP侧调用角色上报
     *
     * @param roleInfo   游戏相关角色信息
     * @param actionCode 0创角, 1升级, 2角色登录, 3角色登出
     */
    @Override
    @Deprecated
    public void reportRoleInfo(RoleInfoBean roleInfo, int actionCode) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> reportRoleInfo(roleInfo, actionCode));
            return;
        }
        SqLogUtil.w(TAG + "研发调用角色上报");
        // Action codes 0, 1, 2 and 3 map to role created, level up, login and logout on the
        // SdkAgent, and any other value is ignored. No context or init check is made.
        if (actionCode == 0) {
            getSdkAgent().roleCreated(roleInfo);
        } else if (actionCode == 2) {
            getSdkAgent().roleLogin(roleInfo);
        } else if (actionCode == 1) {
            getSdkAgent().roleLevelUp(roleInfo);
        } else if (actionCode == 3) {
            getSdkAgent().roleLogout(roleInfo);
        }
    }

    /**
     * CP侧调用打开web界面
     *
     * @param url 要打开的链接
     */
    @Override
    public void openActionWebView(String url) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> openActionWebView(url));
            return;
        }
        SqLogUtil.d(TAG + "研发调用webview");
        // No context or init check is made; the channel receives the url exactly as given.
        mChannel.openActionWebView(url);
    }

    /**
     * CP侧调用客服界面
     */
    @Override
    public void openCustomService() {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::openCustomService);
            return;
        }
        SqLogUtil.d(TAG + "研发调用客服页面");
        mChannel.openCustomService();
    }

    @Override
    @Deprecated
    public void reportGameEvent(boolean isLogined, String event_name, RoleInfoBean roleInfoBean, String data) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(
                    () -> reportGameEvent(isLogined, event_name, roleInfoBean, data));
            return;
        }
        //上报游戏事件 先使用这里处理上报
        switch (event_name) {
        // game_open and open_img are accepted but do nothing. Unknown names are only logged with
        // their data, and isLogined is not read in this method.
        case "game_init":
            getSdkAgent().gameInit();
            break;
        case "game_init_succ":
            getSdkAgent().gameInitSuccess();
            break;
        case "game_open":
            break;
        case "open_img":
            break;
        case "tutorial_completion":
            getSdkAgent().completeTutorial(roleInfoBean);
            break;
        default:
            SqLogUtil.d(TAG + "研发调用上报 " + event_name + ", data=" + data);
            break;
        }
    }

    /**
     * CP侧调用更新, 此处仅打日志
     */
    @Override
    public void update() {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::update);
            return;
        }
        // Apart from the thread hop, this method only logs.
        SqLogUtil.d(TAG + "研发调用update");
    }

    /**
     * CP侧调用退出游戏
     *
     * @param callback cp侧的回调
     */
    @Override
    public void exit(ExitCallback callback) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> exit(callback));
            return;
        }
        SqLogUtil.d(TAG + "研发调用退出游戏");
        // Before a successful init the channel is not asked, and the callback is never invoked, so
        // a caller waiting on it gets no answer.
        if (isInitSucc) {
            mChannel.exit(new SqSimpleInternalCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle extra) {
                    // Channel success maps to onExit with the channel's bundle. Any channel
                    // failure maps to onCancel, and its code and message are dropped.
                    if (callback != null) {
                        callback.onExit(extra);
                    }
                }

                @Override
                public void onFailed(int code, String error) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }
    }

    /**
     * CP侧调用分享
     *
     * @param platform     平台
     * @param contentType  分享类型
     * @param shareContent 分享内容
     * @param shareListener      callback
     */
    @Override
    public void share(SharePlatformType platform, ShareContentType contentType,
            IShareMedia shareContent, SqResultListener shareListener) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(
                    () -> share(platform, contentType, shareContent, shareListener));
            return;
        }
        SqLogUtil.d(TAG + "研发调用分享 " + platform);
        // Sharing needs both a stored context and a successful init; otherwise the listener is
        // never called.
        if (mContext != null && isInitSucc) {
            mChannel.share(platform, contentType, shareContent, new IShare.Callback() {
                @Override
                public void onSuccess(String platformName) {
                    if (shareListener != null) {
                        // Share results use code 4. Every outcome's bundle holds only the platform
                        // name, so the error code and message from onError are not passed on.
                        shareListener.onResult(4, 0,
                                SqBundleUtil.bundleShare4Cp(platformName));
                    }
                }

                @Override
                public void onCancel(String platformName) {
                    if (shareListener != null) {
                        shareListener.onResult(4, 1000,
                                SqBundleUtil.bundleShare4Cp(platformName));
                    }
                }

                @Override
                public void onError(String platformName, int errorCode, String error) {
                    if (shareListener != null) {
                        shareListener.onResult(4, 1,
                                SqBundleUtil.bundleShare4Cp(platformName));
                    }
                }
            });
        }
    }

    /**
     * 展示激励广告接口
     *
     * @param activity 激励广告展示的Activity
     * @param extras   可透传参数, 主要用于传递给第三方SDK用于定制展示信息
     * @param callback 广告状态回调, 可用于判定广告是否允许流程继续
     */
    @Override
    public void showRewardedAd(Activity activity, Bundle extras, SqResultListener callback) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(
                    () -> showRewardedAd(activity, extras, callback));
            return;
        }
        SqLogUtil.d(TAG + "研发调用激励广告");
        // Returns without calling back when init has not succeeded.
        if (!isInitSucc) {
            return;
        }
        // Uses the activity argument rather than the stored init Activity.
        mChannel.showRewardedAd(activity, extras, new IAdvertisement.ShowCallback() {
            @Override
            public void onCancel(String adType) {
                if (callback != null) {
                    // Ad results use code 6. Cancel sends an empty bundle, success sends the ad
                    // type and unit id, and error sends the channel's errorCode and errorMsg.
                    callback.onResult(6, 1000, new Bundle());
                }
            }

            @Override
            public void onSuccess(String adUnitId, String adType) {
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(BundleConstants.KeyBundle.KEY_PLATFORM_AD_NAME, adType);
                    bundle.putString(BundleConstants.KeyBundle.KEY_PLATFORM_AD_UNIT_ID, adUnitId);
                    callback.onResult(6, 0, bundle);
                }
            }

            @Override
            public void onError(String adType, int errorCode, String errorMsg) {
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("errorCode", errorCode);
                    bundle.putString("errorMsg", errorMsg);
                    callback.onResult(6, 1, bundle);
                }
            }
        });
    }

    @Override
    public String getUserId() {
        return mChannel.getUserId();
    }

    @Override
    public SqUserInfo getUserInfo() {
        // Returns null when the channel has no user; otherwise it builds a new SqUserInfo from
        // only the uid and type.
        IUserInfo channelUser = mChannel.getUser();
        if (channelUser != null) {
            return new SqUserInfo(channelUser.getUid(), channelUser.getType());
        }
        return null;
    }

    @Override
    public <T> void callDynamicFunction(String key, Map<String, Object> params,
            SqSimpleCallback<T> callback) {
        // Unlike most public methods, this one and performFeature run on the calling thread
        // without moving to the UI thread. Null callbacks are tolerated.
        SqLogUtil.d("【Platform】研发调用动态方法" + key + ", params=" + params);
        mChannel.callDynamicFunction(key, params, new SqSimpleInternalCallback<T>() {
            @Override
            public void onSuccess(T data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, String error) {
                if (callback != null) {
                    callback.onFailed(code, error);
                }
            }
        });
    }

    @Override
    public void performFeature(Activity activity, PerformFeature.PerformFeatureType type,
            Map<String, Object> params, SqSimpleCallback<Bundle> callback) {
        SqLogUtil.d("【Platform】研发调用performFeature方法" + type + ", params=" + params);
        // The feature type is passed to the channel as its toString() text.
        mChannel.performFeature(activity, type.toString(), params,
                new SqSimpleInternalCallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle retData) {
                        if (callback != null) {
                            callback.onSuccess(retData);
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        if (callback != null) {
                            callback.onFailed(code, error);
                        }
                    }
                });
    }

    @Override
    public SdkAgent getSdkAgent() {
        // Returns the channel's agent directly; reportRoleInfo and reportGameEvent reach the agent
        // through this method.
        return mChannel.getSdkAgent();
    }

    @Override
    public void showGameHallHome() {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::showGameHallHome);
            return;
        }
        SqLogUtil.d(TAG + "研发调用游戏大厅Home");
        // Uses the stored init Activity, so a call made before init hands the channel null.
        mChannel.showGameHallHome((Activity) mContext);
    }

    @Override
    public void showGameHallBanner() {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::showGameHallBanner);
            return;
        }
        SqLogUtil.d(TAG + "研发调用游戏大厅Banner");
        mChannel.showGameHallBanner((Activity) mContext);
    }

    @Override
    public void showGameHallBoard(int id) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> showGameHallBoard(id));
            return;
        }
        SqLogUtil.d(TAG + "研发调用游戏大厅Board, id=" + id);
        mChannel.showGameHallBoard((Activity) mContext, id);
    }

    @Override
    public void startAppReview(Activity activity, SqResultListener callback) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> startAppReview(activity, callback));
            return;
        }
        SqLogUtil.d(TAG + "研发调用应用内评价");
        // Review results use code 7, with state 0 on done and 1 on error, and always an empty
        // bundle. The platform name and error details are not passed on.
        mChannel.startAppReview(activity, new IReview.ReviewCallback() {
            @Override
            public void onDone(String platform) {
                if (callback != null) {
                    callback.onResult(
                            7, 0, new Bundle());
                }
            }

            @Override
            public void onError(
                    String platform, int errorCode, String error) {
                if (callback != null) {
                    callback.onResult(
                            7, 1, new Bundle());
                }
            }
        });
    }

    @Override
    public void queryProductDetails(
            List<String> skus, SqSimpleCallback<Map<String, SqProductDetail>> callback) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> queryProductDetails(skus, callback));
            return;
        }
        SqLogUtil.d(TAG + "研发调用查询商品信息");
        mChannel.queryProductDetails(skus, new SqSimpleInternalCallback<Map<String, Iap.Product>>() {
            @Override
            public void onSuccess(Map<String, Iap.Product> ret) {
                if (callback != null) {
                    // An empty channel result yields the immutable empty map from Collections.
                    if (ret.isEmpty()) {
                        callback.onSuccess(Collections.emptyMap());
                    } else {
                        Map<String, SqProductDetail> map = new HashMap<>(ret.size());
                        // Entries are keyed by each product's own sku rather than by the channel
                        // map's key, so if two products share a sku, only the later one remains.
                        // For example, products "a" and "b" give a two-entry map of
                        // SqProductDetail.
                        for (Iap.Product product : ret.values()) {
                            SqProductDetail detail = new SqProductDetail(
                                    product.sku(), product.name(),
                                    product.description(), product.price(),
                                    product.currency(), product.priceStr());
                            map.put(product.sku(), detail);
                        }
                        callback.onSuccess(map);
                    }
                }
            }

            @Override
            public void onFailed(int code, String error) {
                if (callback != null) {
                    callback.onFailed(code, error);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Activity-less overloads take the current Activity from SqAtyRef and do nothing when
        // it is null. The Activity overloads forward straight to the channel.
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity != null) {
            onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SqLogUtil.v(TAG + "onActivityResult: reqCode=" + requestCode + ", resCode=" + resultCode);
        mChannel.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public Context attachBaseContext(Context newBase) {
        // Returns the context the channel builds from newBase, passed through unchanged.
        return mChannel.attachBaseContext(newBase);
    }

    @Override
    public void onRequestPermissionsResult(
            int reqCode, String[] permissions, int[] grantRes) {
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity != null) {
            onRequestPermissionsResult(activity, reqCode, permissions, grantRes);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int reqCode, String[] permissions, int[] grantRes) {
        SqLogUtil.v(TAG + "onRequestPermissionsResult: " + reqCode + ", " + Arrays.toString(permissions));
        mChannel.onRequestPermissionsResult(activity, reqCode, permissions, grantRes);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        SqLogUtil.v(TAG + "onNewIntent: " + activity + ", " + intent);
        mChannel.onNewIntent(activity, intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity != null) {
            onNewIntent(activity, intent);
        }
    }

    @Override
    public void onRestart() {
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity != null) {
            onRestart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        SqLogUtil.v(TAG + "onRestart " + activity);
        mChannel.onRestart(activity);
    }

    @Override
    public void onBackPressed() {
        SqLogUtil.v(TAG + "onBackPressed");
        // Forwarded with no activity, context or init check.
        mChannel.onBackPressed();
    }

    @Override
    public boolean setSdkLanguage(Locale locale) {
        SqLogUtil.d(TAG + "研发调用设置语言" + locale);
        // The result is the channel's own answer, returned unmodified.
        return mChannel.setSdkLanguage(locale);
    }

    private boolean isUIThread() {
        // True when the current thread's Looper is the main one. A thread without a Looper gets
        // null here, so it counts as off the UI thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
