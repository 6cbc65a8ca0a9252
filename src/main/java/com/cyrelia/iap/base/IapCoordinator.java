/*
 * Delivers store purchases: each one is verified with the SQ server, then consumed, then reported
 * as shipped. An order check does this for every owned purchase that passes the filter.
 */
package com.cyrelia.iap.base;

import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqHttpHelper;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.SqPayError;
import com.cyrelia.iap.base.report.DevPayReporter;
import com.sqnetwork.voly.VolleyError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds one store and one verify builder. Each flow's IapContext is passed into each call, not
 * stored.
 */
public class IapCoordinator {

    public interface PurchaseFilter {
        boolean accept(Iap.Purchase purchase);
    }

    public interface CheckConsumeCallback {
        void onSuccess(List<Iap.Purchase> shippedPurchases);

        void onPurchaseEmpty();

        void onFail(SqPayError error);
    }

    private final Iap mIap;
    private final IapPayWay.VerifyBuilder mVerifyBuilder;
    /**
     * A null filter accepts every owned purchase.
     */
    private PurchaseFilter mFilter;

    public IapCoordinator(Iap iap, IapPayWay.VerifyBuilder verifyBuilder) {
        mIap = iap;
        mVerifyBuilder = verifyBuilder;
    }

    public void setPurchaseFilter(PurchaseFilter filter) {
        mFilter = filter;
    }

    /**
     * Three steps, in order: verify with the server, consume with the store, report as shipped. A
     * purchase the server rejects is therefore never consumed.
     */
    public void verifyAndConsume(final IapContext ctx, final Iap.Purchase purchase, final Iap.Callback<Iap.Purchase> callback) {
        Map<String, Object> params = mVerifyBuilder.build(purchase);
        // The flow's tag is added to the builder's map, overwriting any tag key already there; the
        // map must be mutable.
        params.put("tag", ctx.tag);
        SqHttpHelper.post(UrlSqPlatform.PAY_VERIFY, params, new SqHttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                mIap.consume(purchase, new Iap.Callback<Iap.Purchase>() {
                    @Override
                    public void onSuccess(Iap.Purchase consumed) {
                        // A purchase is reported as shipped only after both verify and consume
                        // have succeeded, and before the caller is told.
                        DevPayReporter.reportShipped(ctx, consumed);
                        callback.onSuccess(consumed);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A consume failure keeps the store's code. Verify failures below become
                        // CODE_VERIFY, e.g. state 2 with msg "bad" gives "verify failed: 2, bad".
                        callback.onFail(code, msg);
                    }
                });
            }

            @Override
            public void onServerError(int state, String msg) {
                callback.onFail(SqPayError.CODE_VERIFY, "verify failed: " + state + ", " + msg);
            }

            @Override
            public void onRequestError(int statusCode, String errorMsg, VolleyError error) {
                callback.onFail(SqPayError.CODE_VERIFY, "verify failed: " + errorMsg);
            }
        });
    }

    /**
     * Queries the owned purchases, filters them, and then delivers the rest one at a time.
     */
    public void queryAndConsume(final IapContext ctx, final CheckConsumeCallback callback) {
        mIap.queryPurchases(new Iap.Callback<List<Iap.Purchase>>() {
            @Override
            public void onSuccess(List<Iap.Purchase> owned) {
                List<Iap.Purchase> purchases = new ArrayList<>();
                for (Iap.Purchase purchase : owned) {
                    if (mFilter == null || mFilter.accept(purchase)) {
                        purchases.add(purchase);
                    }
                }
                // An empty result, including one where the filter rejected every owned purchase,
                // calls onPurchaseEmpty, not onSuccess.
                if (purchases.isEmpty()) {
                    callback.onPurchaseEmpty();
                } else {
                    // The chain starts at index 0 with an empty shipped list and no error.
                    deliver(ctx, purchases, 0, new ArrayList<>(), null, callback);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A query failure keeps the store's code and message as the SqPayError.
                callback.onFail(new SqPayError(code, msg));
            }
        });
    }

    /** Delivers the purchases one by one; any shipped one makes the check a success. */
    private void deliver(final IapContext ctx, final List<Iap.Purchase> purchases, final int index,
            final List<Iap.Purchase> shipped, final SqPayError lastError, final CheckConsumeCallback callback) {
        // The chain ends once every purchase has been tried. If none shipped then every one
        // failed, so lastError is set. For three purchases where the second fails, onSuccess gets
        // the first and third, and the second's error is dropped.
        if (index >= purchases.size()) {
            if (shipped.isEmpty()) {
                callback.onFail(lastError);
            } else {
                callback.onSuccess(shipped);
            }
            return;
        }
        // The next purchase starts only in the previous one's callback, so verify requests never
        // overlap and follow the filtered list's order.
        verifyAndConsume(ctx, purchases.get(index), new Iap.Callback<Iap.Purchase>() {
            @Override
            public void onSuccess(Iap.Purchase purchase) {
                shipped.add(purchase);
                deliver(ctx, purchases, index + 1, shipped, lastError, callback);
            }

            @Override
            public void onFail(int code, String msg) {
                // The failure is remembered and the chain goes on; only the most recent failure is
                // kept.
                deliver(ctx, purchases, index + 1, shipped, new SqPayError(code, msg), callback);
            }
        });
    }
}
