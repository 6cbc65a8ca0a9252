/*
 * The SDK's payments: an order with the SQ server, then the pay plugin's store; also product
 * queries and the check of owned purchases.
 */
package com.cyrelia.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqHttpHelper;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.IapCoordinator;
import com.cyrelia.plugin.PluginManager;
import com.privoza.official.R;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class SqSdkPayManager {

    private static final String TAG = "【Pay】";

    private static final SqSdkPayManager sInstance = new SqSdkPayManager();

    /**
     * The pay plugin chosen at init. While it is null, pay and product queries fail with
     * CODE_NO_PAY_WAY, and the other calls do nothing.
     */
    private IPayWay mPayWay;

    public static SqSdkPayManager getInstance() {
        return sInstance;
    }

    public void init() {
        List<IPayWay> payWays = PluginManager.getInstance().getPlugins(IPayWay.class);
        // Only the first plugin listed is used, in the order the plugin manager returns them; with
        // none, mPayWay stays null.
        mPayWay = payWays.isEmpty() ? null : payWays.get(0);
        SqLogUtil.i(TAG + "支付方式: " + mPayWay);
    }

    public void pay(final Activity activity, final SqPayBean bean, final IPayWay.PayCallback callback) {
        // This context goes with every failure raised here, before the plugin takes over. Its
        // payType is null and its orderId is unset.
        final IapContext ctx = new IapContext(null, "pay");
        // The checks run in order: login, then plugin, then the order request. The first that
        // fails calls onFailed, and nothing further happens.
        if (UserInfoManager.getInstance().getCurrentUser() == null) {
            // The not-logged-in message is read in the language the game set for the SDK.
            callback.onFailed(ctx, new SqPayError(SqPayError.CODE_NOT_LOGIN, SqResUtilEx.getStringById(R.string.sq_pay_not_login)));
            return;
        }
        if (mPayWay == null) {
            callback.onFailed(ctx, new SqPayError(SqPayError.CODE_NO_PAY_WAY, "no pay plugin"));
            return;
        }
        // Role fields are merged over the bean's fields, so a key present in both takes the role's
        // value; bean.toMap must return a mutable map.
        Map<String, Object> params = bean.toMap();
        if (UserInfoManager.getInstance().getCurrentRoleInfo() != null) {
            params.putAll(UserInfoManager.getInstance().getCurrentRoleInfo().toMap());
        }
        // The store purchase starts only after the server accepts the order. It is given the
        // order_id from the answer, or "" if the answer has none.
        SqHttpHelper.post(UrlSqPlatform.PAY_ORDER, params, new SqHttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                SqLogUtil.i(TAG + "下单成功, " + data);
                // From here the plugin owns the game's callback: success, cancel and store
                // failures come from it, not from this class.
                mPayWay.pay(activity, data.optString("order_id"), bean.getProductId(), callback);
            }

            @Override
            public void onServerError(int state, String msg) {
                // Both order failures map to CODE_ORDER, and the details survive only in the
                // message. For example, state 5 with msg "x" gives "order failed: 5, x".
                callback.onFailed(ctx, new SqPayError(SqPayError.CODE_ORDER, "order failed: " + state + ", " + msg));
            }

            @Override
            public void onRequestError(int statusCode, String errorMsg, VolleyError error) {
                callback.onFailed(ctx, new SqPayError(SqPayError.CODE_ORDER, "order failed: " + errorMsg));
            }
        });
    }

    public void getGameProductDetails(List<String> skus, final SqSimpleInternalCallback<Map<String, Iap.Product>> callback) {
        if (mPayWay == null) {
            callback.onFailed(SqPayError.CODE_NO_PAY_WAY, "no pay plugin");
            return;
        }
        // The plugin queries with the application context, so this works without a live Activity.
        mPayWay.queryProducts(SQContextWrapper.getApplicationContext(), skus,
                new SqSimpleInternalCallback<Map<String, Iap.Product>>() {
                    @Override
                    public void onSuccess(Map<String, Iap.Product> products) {
                        // Products are cached before the caller hears of them; the new ones merge
                        // into earlier queries in the cache.
                        SqSdkPayProductsCache.getInstance().put(products);
                        callback.onSuccess(products);
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        callback.onFailed(code, error);
                    }
                });
    }

    /** Delivers owned purchases; callback may be null. */
    public void checkOrder(Context context, final IapCoordinator.CheckConsumeCallback callback) {
        // With no plugin the callback is never called, so a caller must not wait on it.
        if (mPayWay == null) {
            return;
        }
        // The caller's callback is wrapped so that each outcome is logged first, then forwarded if
        // a callback was given.
        mPayWay.checkOrder(context, new IapCoordinator.CheckConsumeCallback() {
            @Override
            public void onSuccess(List<Iap.Purchase> shippedPurchases) {
                SqLogUtil.i(TAG + "补单成功 " + shippedPurchases);
                if (callback != null) {
                    callback.onSuccess(shippedPurchases);
                }
            }

            @Override
            public void onPurchaseEmpty() {
                SqLogUtil.d(TAG + "没有需要补的订单");
                if (callback != null) {
                    callback.onPurchaseEmpty();
                }
            }

            @Override
            public void onFail(SqPayError error) {
                SqLogUtil.w(TAG + "补单失败 " + error);
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * The lifecycle calls below only forward to the plugin, and only when one is set. Before init
     * they do nothing.
     */
    public void onResume() {
        if (mPayWay != null) {
            mPayWay.onResume();
        }
    }

    public void onDestroy() {
        if (mPayWay != null) {
            mPayWay.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPayWay != null) {
            mPayWay.onActivityResult(requestCode, resultCode, data);
        }
    }
}
