/*
 * Plugs login, payment and a floating account window into the BaseChannel lifecycle. init starts
 * the pay manager, product cache and login manager, and installs a login listener that reacts to
 * login and account results before forwarding each one to the SDK listener. It then runs
 * ChannelInit asynchronously, and only that init's success sets mHasInit. Until then, most public
 * entry points return early, or return null, so calls made before channel init succeeds are
 * dropped without any callback. The Activity passed to init is kept and reused later for order
 * checks and payments.
 */
package com.privoza.official;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.data.bean.SqAnnouncementBean;
import com.cyrelia.common.data.bean.SqFloatingWindowConfigBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.ui.floatView.SqFloatManager;
import com.cyrelia.common.user.IUserInfo;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.function.channel.BaseChannel;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.function.init.SqInitError;
import com.cyrelia.iap.SqSdkPayManager;
import com.cyrelia.iap.SqSdkPayProductsCache;
import com.cyrelia.iap.TimedReplenishment;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.login.LoginResultListener;
import com.cyrelia.popup.PopupHttpHelper;
import com.privoza.login.SqLoginManager;
import com.privoza.official.function.init.business.ChannelInit;

import java.util.List;
import java.util.Map;

public class SeaChannel extends BaseChannel {

    /**
     * Holds the Activity given to init; pay casts it back to Activity, so init must run before pay
     * and the stored value must be an Activity.
     */
    private Context mContext;

    @Override
    public void setSqLoginResultListener(LoginResultListener listener) {
        // Stored in the inherited mListener4Sdk; the wrapper listener built in init forwards every
        // login result to it, so it must be set before the first result arrives.
        this.mListener4Sdk = listener;
    }

    @Override
    public void init(Activity activity, SdkInitListener listener) {
        SqLogUtil.d("【Channel】开始渠道激活");
        mContext = activity;
        SqSdkPayManager.getInstance().init();
        // 加载商品list
        SqSdkPayProductsCache.getInstance().init();
        // 账号相关的初始化
        SqLoginManager.getInstance().init(activity);
        // Wraps the SDK listener: LOGIN and CHANGE_ACCOUNT run post-login setup, CLOSE_DIALOG
        // re-shows the floating window, and every result, success or failure, is then forwarded
        // unchanged.
        SqLoginManager.getInstance().setSqResultListener(new LoginResultListener() {
            @Override
            public void onSuccess(Type type, Bundle data) {
                if (type == Type.LOGIN || type == Type.CHANGE_ACCOUNT) {
                    // 初始化部分
                    initLoginSucc();
                } else if (type == Type.CLOSE_DIALOG) {
                    // 显示悬浮窗
                    showFloatingWindow();
                }
                mListener4Sdk.onSuccess(type, data);
            }

            @Override
            public void onFailed(Type type, Bundle data) {
                mListener4Sdk.onFailed(type, data);
            }
        });
        // Cleared before the asynchronous channel init so every gated method blocks until
        // onInitSuccess; a failed init leaves it false, so the channel stays inert.
        mHasInit = false;

        // 渠道初始化
        ChannelInit channelInit = new ChannelInit();
        // mHasInit is updated before the caller is notified, so a caller reacting to onInitSuccess
        // can call login right away without being ignored.
        channelInit.init(new SdkInitListener() {
            @Override
            public void onInitSuccess() {
                SqLogUtil.i("【Channel】渠道激活成功");
                mHasInit = true;
                listener.onInitSuccess();
            }

            @Override
            public void onInitFail(SqInitError error) {
                SqLogUtil.e("【Channel】渠道激活失败: " + error);
                mHasInit = false;
                listener.onInitFail(error);
            }
        });
    }

    /**
     * Created lazily by showFloatingWindow and null until the window is first shown, which is why
     * changeAccount and manageAccount null-check it.
     */
    private SqFloatManager mSqFloatManager;

    /**
     * Runs on every login and account change: it shows the floating window, checks pending orders
     * with no callback, and starts periodic replenishment work.
     */
    private void initLoginSucc() {
        // 显示悬浮窗
        showFloatingWindow();
        // 启动补单
        SqSdkPayManager.getInstance().checkOrder(mContext, null);
        TimedReplenishment.startPeriodicWork();
    }

    @Override
    public void login() {
        if (!mHasInit) {
            return;
        }
        EventReporter.getInstance().report("game_login_invoke");
        // Pre-login announcements take priority: when the list is non-empty, beforeLogin gets it
        // instead of login being called directly.
        List<PopupHttpHelper.PopupBean> list = SqAnnouncementBean.getInstance().getBeforeLogin();
        if (null != list && list.size() > 0) {
            SqLoginManager.getInstance().beforeLogin(list);
        } else {
            SqLoginManager.getInstance().login();
        }
    }

    @Override
    public void changeAccount() {
        if (!mHasInit) {
            return;
        }
        EventReporter.getInstance().report("game_change_account_invoke");
        SqLoginManager.getInstance().changeAccount();
        // The window is hidden while the account flow is shown; the login listener shows it again
        // on LOGIN, CHANGE_ACCOUNT or CLOSE_DIALOG.
        if (mSqFloatManager != null) {
            mSqFloatManager.hideFloatView(true);
        }
    }

    @Override
    public void manageAccount() {
        if (!mHasInit) {
            return;
        }
        EventReporter.getInstance().report("game_manager_account_invoke");
        SqLoginManager.getInstance().manageAccount();
        if (mSqFloatManager != null) {
            mSqFloatManager.hideFloatView(true);
        }
    }

    @Override
    public void pay(Activity activity, SqPayBean sqPayBean, IPayWay.PayCallback callback) {
        if (!mHasInit) {
            return;
        }
        // Payment runs against the Activity saved in init; the activity parameter is not used.
        SqSdkPayManager.getInstance().pay((Activity) mContext, sqPayBean, callback);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        SqSdkPayManager.getInstance().onResume();
    }

    @Override
    public void onDestroyed(Activity activity) {
        SqSdkPayManager.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        SqSdkPayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        SqLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getUserId() {
        if (!mHasInit) {
            return null;
        }
        String uid = null;
        UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
        if (userInfo != null) {
            uid = userInfo.uid;
        }
        // Both a missing current user and an empty uid give null, so callers only ever see a
        // non-empty uid or null.
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        return null;
    }

    @Override
    public IUserInfo getUser() {
        if (!mHasInit) {
            return null;
        }
        return UserInfoManager.getInstance().getCurrentUser();
    }

    @Override
    public void queryProductDetails(List<String> productIds, SqSimpleInternalCallback<Map<String, Iap.Product>> callback) {
        if (!mHasInit) {
            return;
        }
        SqSdkPayManager.getInstance().getGameProductDetails(productIds, callback);
    }

    private void showFloatingWindow() {
        // Nothing is shown when the config disables the window. The click listener is attached
        // only once, when the manager is first fetched, and it opens account management only while
        // init has succeeded.
        if (SqFloatingWindowConfigBean.isFloatingWindowEnable()) {
            if (mSqFloatManager == null) {
                mSqFloatManager = SqFloatManager.getInstance();
                mSqFloatManager.setFloatClickListener(view -> {
                    if (!mHasInit) {
                        return;
                    }
                    SqLoginManager.getInstance().manageAccount();
                });
            }
            mSqFloatManager.showFloatView();
        }
    }
}
