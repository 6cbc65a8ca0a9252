/*
 * A pay plugin over one store: pay connects the store when it is not ready, buys, and delivers
 * the purchase through the coordinator (verify with the SQ server, then consume).
 */
package com.cyrelia.iap.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.SqPayError;
import com.sq.sdk.tool.util.SqLogUtil;

import java.util.List;
import java.util.Map;

/**
 * Every public entry goes through whenReady first, then calls either the store or the coordinator.
 * It then turns the store's Iap.Callback results into the callback type that the caller passed.
 */
public class IapPayWay implements IPayWay {

    /** The fields that the SQ server verifies a purchase of this store by. */
    public interface VerifyBuilder {
        Map<String, Object> build(Iap.Purchase purchase);
    }

    protected static final String TAG = "【IAP PayWay】";

    /**
     * This is the same object handed to the coordinator in the constructor, so both work on one
     * store connection.
     */
    protected final Iap mIap;
    protected final IapCoordinator mIapCoordinator;

    public IapPayWay(Iap iap, VerifyBuilder verifyBuilder) {
        mIap = iap;
        // The builder is held only by the coordinator; this class reaches it through
        // verifyAndConsume and queryAndConsume.
        mIapCoordinator = new IapCoordinator(iap, verifyBuilder);
    }

    /** Runs then once the store is ready, or hands the store's failure to onFail. */
    private void whenReady(Context context, final Runnable then, final Iap.Callback<?> onFail) {
        // When the store is already connected, then runs at once on the caller's thread. Otherwise
        // it runs later from init's success callback, so callers must not assume then has run when
        // whenReady returns.
        if (mIap.isReady()) {
            then.run();
            return;
        }
        // Only code and msg reach onFail; the store id of the failed init is dropped. onFail's
        // onSuccess is never called here, which is why checkOrder leaves it empty.
        mIap.init(context, new Iap.InitCallback() {
            @Override
            public void onSuccess(String storeId) {
                then.run();
            }

            @Override
            public void onFail(String storeId, int code, String msg) {
                onFail.onFail(code, msg);
            }
        });
    }

    @Override
    public void pay(final Activity activity, final String orderId, final String sku, final PayCallback callback) {
        // One context is made per payment, carrying the store's pay type, the tag "pay" and the
        // order id. That same object goes to every callback of this payment.
        final IapContext ctx = new IapContext(mIap.payType(), "pay");
        ctx.orderId = orderId;
        // Every failure path in this method ends in delivered: init failure, non-cancel purchase
        // failure, and whatever the coordinator reports after verify and consume.
        final Iap.Callback<Iap.Purchase> delivered = new Iap.Callback<Iap.Purchase>() {
            @Override
            public void onSuccess(Iap.Purchase purchase) {
                callback.onSuccess(ctx);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFailed(ctx, new SqPayError(code, msg));
            }
        };
        // Example: with the store disconnected, whenReady runs init first. If init fails with code
        // 3, the caller gets onFailed with SqPayError(3, msg) and no purchase is tried.
        whenReady(activity, () -> mIap.purchase(activity, sku, orderId, new Iap.Callback<Iap.Purchase>() {
            @Override
            public void onSuccess(Iap.Purchase purchase) {
                mIapCoordinator.verifyAndConsume(ctx, purchase, delivered);
            }

            @Override
            public void onFail(int code, String msg) {
                // Only the cancel code skips delivered and becomes onCancel; any other purchase
                // failure reaches the caller as onFailed with the store's own code.
                if (code == Iap.CODE_CANCEL) {
                    callback.onCancel(ctx);
                } else {
                    delivered.onFail(code, msg);
                }
            }
        }), delivered);
    }

    @Override
    public void queryProducts(Context context, final List<String> skus,
            final SqSimpleInternalCallback<Map<String, Iap.Product>> callback) {
        // This adapter serves both as the query's result and as the init failure handler in
        // whenReady, so the caller sees one callback shape either way.
        final Iap.Callback<Map<String, Iap.Product>> result = new Iap.Callback<Map<String, Iap.Product>>() {
            @Override
            public void onSuccess(Map<String, Iap.Product> products) {
                callback.onSuccess(products);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }
        };
        whenReady(context, () -> mIap.queryProducts(skus, result), result);
    }

    @Override
    public void checkOrder(Context context, final IapCoordinator.CheckConsumeCallback callback) {
        final IapContext ctx = new IapContext(mIap.payType(), "check");
        // The check context has the tag "check" and never gets an order id. queryAndConsume
        // reports to callback itself; only an init failure is turned into a SqPayError here.
        whenReady(context, () -> mIapCoordinator.queryAndConsume(ctx, callback), new Iap.Callback<Void>() {
            @Override
            public void onSuccess(Void data) {}

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new SqPayError(code, msg));
            }
        });
    }

    @Override
    public void onResume() {
        SqLogUtil.v(TAG + "onResume, ready=" + mIap.isReady());
    }

    @Override
    public void onDestroy() {
        // After this, isReady decides whether the next pay, query or check reconnects through
        // init.
        mIap.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SqLogUtil.v(TAG + "onActivityResult " + requestCode + ", " + resultCode);
    }
}
