/*
 * An Iap that hands each call to the store it wraps and reports the call and its outcome.
 */
package com.cyrelia.iap.base.report;

import android.app.Activity;
import android.content.Context;

import com.cyrelia.iap.PayType;
import com.cyrelia.iap.base.Iap;

import java.util.List;
import java.util.Map;

/**
 * Each wrapped call is reported once at start and once with its outcome; payType and isReady pass
 * straight through unreported.
 */
public class ReportWrapperIap implements Iap {

    private final Iap mIap;

    public ReportWrapperIap(Iap iap) {
        mIap = iap;
    }

    /**
     * The start event goes out here, when the wrapper is built, just before each caller hands it
     * to the wrapped store. The outcome is reported before the caller's callback runs, so the
     * report is sent even if that callback throws.
     */
    private static <T> Callback<T> reported(final String action, final Callback<T> callback) {
        DevPayReporter.reportIap(action, -1, "start");
        return new Callback<T>() {
            @Override
            public void onSuccess(T data) {
                DevPayReporter.reportIap(action, 0, "success");
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                DevPayReporter.reportIap(action, code, msg);
                callback.onFail(code, msg);
            }
        };
    }

    @Override
    public PayType payType() {
        return mIap.payType();
    }

    @Override
    public boolean isReady() {
        return mIap.isReady();
    }

    @Override
    public void init(Context context, final InitCallback callback) {
        DevPayReporter.reportIap("init", -1, "start");
        // init has its own callback type, which carries a store id, so it is reported by hand
        // instead of through reported.
        mIap.init(context, new InitCallback() {
            @Override
            public void onSuccess(String storeId) {
                DevPayReporter.reportIap("init", 0, "success");
                callback.onSuccess(storeId);
            }

            @Override
            public void onFail(String storeId, int code, String msg) {
                DevPayReporter.reportIap("init", code, msg);
                callback.onFail(storeId, code, msg);
            }
        });
    }

    @Override
    public void queryProducts(List<String> skus, Callback<Map<String, Product>> callback) {
        mIap.queryProducts(skus, reported("queryProducts", callback));
    }

    @Override
    public void purchase(Activity activity, String sku, String orderId, Callback<Purchase> callback) {
        // The sku is part of the action name, so a purchase of "gem_100" reports as "purchase
        // gem_100" and its consume as "consume gem_100".
        mIap.purchase(activity, sku, orderId, reported("purchase " + sku, callback));
    }

    @Override
    public void queryPurchases(Callback<List<Purchase>> callback) {
        mIap.queryPurchases(reported("queryPurchases", callback));
    }

    @Override
    public void consume(Purchase purchase, Callback<Purchase> callback) {
        mIap.consume(purchase, reported("consume " + purchase.sku(), callback));
    }

    @Override
    public void destroy() {
        mIap.destroy();
        // destroy has no result callback, so success is reported as soon as the wrapped destroy
        // returns.
        DevPayReporter.reportIap("destroy", 0, "success");
    }
}
