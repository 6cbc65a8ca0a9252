/*
 * Registers a Google store payment plugin that finds owned purchases whose SKU ends in "gpp",
 * consumes and delivers them, and then shows a success dialog for them. The constructor limits the
 * shared coordinator to those SKUs, wraps it in a GppIapCoordinator and subscribes to role changes
 * for the life of the object. A delivery check starts from onResume, or when the current role
 * becomes eligible. Both paths go through checkGooglePointsProducts, which needs the feature flag,
 * a logged-in user, an eligible role and a ready store client, and initializes the client first
 * when it is not ready. The dialog is always shown on the main thread.
 */
package com.cyrelia.iap.google;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqGppConfigBean;
import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.exception.BuglessActionType;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.SqPayError;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.IapCoordinator;
import com.cyrelia.iap.base.IapPayWay;
import com.cyrelia.iap.base.report.DevPayReporter;
import com.cyrelia.iap.base.report.ReportWrapperIap;
import com.cyrelia.plugin.core.Plugin;
import com.cyrelia.plugin.core.PluginType;

import java.util.List;

@Plugin(
        type = PluginType.IAP,
        key = "google",
        clazz = IPayWay.class,
        desc = "谷歌商店支付"
)
public class GooglePayWay extends IapPayWay implements Observer<RoleInfoBean> {

    private final GppIapCoordinator mGppIapCoordinator;
    /**
     * Records whether the last role seen was eligible, so onChanged starts a check only when a
     * role goes from ineligible to eligible, not on every update.
     */
    private boolean mLastDeliveryFlag;

    public GooglePayWay() {
        super(new ReportWrapperIap(new GoogleIap()), new GoogleVerifyBuilder());
        // Only purchases whose SKU ends with "gpp" pass this filter.
        mIapCoordinator.setPurchaseFilter(purchase -> purchase.sku().endsWith("gpp"));
        mGppIapCoordinator = new GppIapCoordinator(mIapCoordinator);
        // This observer has no lifecycle owner, so it stays registered until onChanged removes it.
        // If the live data already holds a role, LiveData passes it to onChanged right away.
        UserInfoManager.getInstance().getCurrentRoleInfoLiveData().observeForever(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 触发游戏积分检查/补单/兑换
        checkGooglePointsProducts(SQContextWrapper.getApplicationContext(), "onResume");
    }

    /**
     * The guards run from cheapest to costliest: feature flag, then login, then role eligibility,
     * then store readiness. Any failing guard ends the check with only a log line.
     */
    private void checkGooglePointsProducts(final Context context, final String timing) {
        if (!SqGppConfigBean.getInstance().isEnable()) {
            return;
        }
        SqLogUtil.i("【IAP PayWay】检查谷歌积分商品 [" + timing + "]");
        if (UserInfoManager.getInstance().getCurrentUser() == null) {
            SqLogUtil.w("【IAP PayWay】未登录, 不能发放谷歌积分商品");
            return;
        }
        RoleInfoBean roleInfo = UserInfoManager.getInstance().getCurrentRoleInfo();
        if (!GppIapCoordinator.canDeliveryTo(roleInfo)) {
            SqLogUtil.w("【IAP PayWay】角色不符合发放条件, role=" + roleInfo);
            return;
        }
        if (!mIap.isReady()) {
            SqLogUtil.w("【IAP PayWay】查询谷歌积分商品, 触发初始化");
            // When the client is not ready, the check continues in onSuccess. A failed init only
            // logs, so nothing retries until the next onResume or eligible role change.
            mIap.init(context, new Iap.InitCallback() {
                @Override
                public void onSuccess(String storeId) {
                    checkAndConsumeGpp(timing);
                }

                @Override
                public void onFail(String storeId, int code, String msg) {
                    SqLogUtil.w("【IAP PayWay】查询谷歌积分商品, 初始化失败, " + msg);
                }
            });
            return;
        }
        checkAndConsumeGpp(timing);
    }

    private void checkAndConsumeGpp(final String timing) {
        // The same context, labelled "gpp", tags the query report and the success or fail report,
        // so each query can be matched to its outcome.
        final IapContext iapCtx = new IapContext(PayType.GOOGLE, "gpp");
        DevPayReporter.reportQueryGpp(iapCtx, timing);
        // The coordinator queries, consumes and ships purchases. Only the shipped purchases reach
        // onSuccess, and they fill the dialog.
        mGppIapCoordinator.queryAndConsume(iapCtx, new IapCoordinator.CheckConsumeCallback() {
            @Override
            public void onSuccess(List<Iap.Purchase> shippedPurchases) {
                SqLogUtil.i("【IAP PayWay】查询谷歌积分商品, 并发货成功");
                DevPayReporter.reportQueryGppSuccess(iapCtx);
                showGppSuccessDialog(shippedPurchases);
            }

            @Override
            public void onPurchaseEmpty() {
                SqLogUtil.d("【IAP PayWay】不存在谷歌积分商品");
            }

            @Override
            public void onFail(SqPayError fail) {
                SqLogUtil.e("【IAP PayWay】查询谷歌积分商品失败, " + fail);
                DevPayReporter.reportQueryGppFail(iapCtx);
            }
        }, "gpp");
    }

    private void showGppSuccessDialog(final List<Iap.Purchase> purchases) {
        // Callbacks may come off the main thread. The method then posts itself to the UI thread
        // and returns, so the dialog fragment is always created there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadHelper.getInstance().postRunInUiThread(new Runnable() {
                @Override
                public void run() {
                    showGppSuccessDialog(purchases);
                }
            });
            return;
        }
        Activity activity = SQContextWrapper.getActivity();
        // Without a live activity the dialog is dropped and the case is reported. The purchases
        // have already been shipped at this point.
        if (activity == null || activity.isFinishing()) {
            BuglessAction.reportCatchException(new IllegalStateException(), "activity=" + activity, BuglessActionType.DEV_CATCH);
            return;
        }
        try {
            GppSuccessDialog.newInstance(purchases).show(activity.getFragmentManager(), "gpp");
        } catch (Exception ex) {
            BuglessAction.reportCatchException(ex, "gpp dialog exception", BuglessActionType.DEV_CATCH);
        }
    }


    @Override
    public void onChanged(RoleInfoBean role) {
        // Once the feature is off, this instance stops listening for good. Only a later onResume
        // can still start a check, and that check also returns at the flag.
        if (!SqGppConfigBean.getInstance().isEnable()) {
            SqLogUtil.w("【IAP PayWay】不支持GPP, 移除监听角色信息");
            UserInfoManager.getInstance().getCurrentRoleInfoLiveData().removeObserver(this);
            return;
        }
        if (!GppIapCoordinator.canDeliveryTo(role)) {
            mLastDeliveryFlag = false;
            return;
        }
        // With roles A (eligible), A again, B (ineligible) and C (eligible) in turn, checks run
        // for A and C only. The second A finds the flag true, and B clears it.
        if (!mLastDeliveryFlag) {
            checkGooglePointsProducts(SQContextWrapper.getApplicationContext(), "roleInfoChanged");
        }
        mLastDeliveryFlag = true;
    }
}
