/*
 * Google Play's in-app purchases, on the Play Billing library. A purchase carries the SQ order id
 * as its obfuscated account id.
 */
package com.cyrelia.iap.google;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.base.Iap;
import com.sq.sdk.tool.util.SqLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleIap implements Iap {

    /**
     * The store id passed to InitCallback on both success and failure.
     */
    private static final String STORE_ID = "google";

    /**
     * Null before init and after destroy; isReady is false while it is null.
     */
    private BillingClient mClient;
    /** The purchase that the billing flow is running for; its result comes to the client's listener. */
    private Callback<Purchase> mPurchaseCallback;

    /**
     * Only BillingResponseCode.OK counts as success here; every other code, USER_CANCELED
     * included, is treated as a failure.
     */
    private static boolean ok(BillingResult result) {
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Only the first product of the Play purchase is read. When the account identifiers are null,
     * the converted purchase's order id is null. The fields are passed in this order: sku, order
     * id, token, signature, original JSON.
     */
    private static Purchase convert(com.android.billingclient.api.Purchase purchase) {
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        return new Purchase(purchase.getProducts().get(0), ids == null ? null : ids.getObfuscatedAccountId(),
                purchase.getPurchaseToken(), purchase.getSignature(), purchase.getOriginalJson());
    }

    @Override
    public PayType payType() {
        return PayType.GOOGLE;
    }

    @Override
    public boolean isReady() {
        return mClient != null && mClient.isReady();
    }

    @Override
    public void init(Context context, final InitCallback callback) {
        // A repeated init ends the earlier connection before building a new client, so only the
        // newest client and its listener stay in use.
        if (mClient != null) {
            mClient.endConnection();
        }
        mClient = BillingClient.newBuilder(context)
                .setListener((result, purchases) -> {
                    Callback<Purchase> pending = mPurchaseCallback;
                    mPurchaseCallback = null;
                    if (pending == null) {
                        return;
                    }
                    if (ok(result) && purchases != null && !purchases.isEmpty()) {
                        pending.onSuccess(convert(purchases.get(0)));
                    } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        pending.onFail(CODE_CANCEL, result.getDebugMessage());
                    } else {
                        pending.onFail(result.getResponseCode(), result.getDebugMessage());
                    }
                })
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // The setup result reaches callback once. A later disconnect is only logged; isReady then
        // reads false, and the next IapPayWay call reconnects through init.
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (ok(result)) {
                    callback.onSuccess(STORE_ID);
                } else {
                    callback.onFail(STORE_ID, result.getResponseCode(), result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                SqLogUtil.w("【GoogleIap】连接断开");
            }
        });
    }

    /**
     * Each sku is queried as a one-time (INAPP) product. On OK the details list is passed on
     * unchanged, and it can be shorter than skus.
     */
    private void queryDetails(List<String> skus, final Callback<List<ProductDetails>> callback) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP).build());
        }
        mClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, details) -> {
                    if (ok(result)) {
                        callback.onSuccess(details);
                    } else {
                        callback.onFail(result.getResponseCode(), result.getDebugMessage());
                    }
                });
    }

    @Override
    public void queryProducts(List<String> skus, final Callback<Map<String, Product>> callback) {
        queryDetails(skus, new Callback<List<ProductDetails>>() {
            @Override
            public void onSuccess(List<ProductDetails> details) {
                // Products without a one-time offer are left out, so the map can hold fewer keys
                // than were asked for. The price stays in micros: 0.99 USD is stored as 990000
                // with currency "USD", beside the store's formatted text.
                Map<String, Product> map = new HashMap<>();
                for (ProductDetails detail : details) {
                    ProductDetails.OneTimePurchaseOfferDetails offer = detail.getOneTimePurchaseOfferDetails();
                    if (offer != null) {
                        map.put(detail.getProductId(), new Product(detail.getProductId(), detail.getName(),
                                detail.getDescription(), offer.getPriceAmountMicros(), offer.getPriceCurrencyCode(),
                                offer.getFormattedPrice()));
                    }
                }
                callback.onSuccess(map);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    @Override
    public void purchase(final Activity activity, final String sku, final String orderId, final Callback<Purchase> callback) {
        queryDetails(Collections.singletonList(sku), new Callback<List<ProductDetails>>() {
            @Override
            public void onSuccess(List<ProductDetails> details) {
                // An unknown sku comes back as an empty list rather than an error, so it is turned
                // into ITEM_UNAVAILABLE here.
                if (details.isEmpty()) {
                    callback.onFail(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "no product " + sku);
                    return;
                }
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams
                                .newBuilder().setProductDetails(details.get(0)).build()))
                        .setObfuscatedAccountId(orderId)
                        .build();
                // The callback has to be in place before the flow launches, because the listener
                // can fire as soon as it starts. If the launch itself fails, the field is cleared
                // and the failure is reported here instead of through the listener.
                mPurchaseCallback = callback;
                BillingResult result = mClient.launchBillingFlow(activity, params);
                if (!ok(result)) {
                    mPurchaseCallback = null;
                    callback.onFail(result.getResponseCode(), result.getDebugMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    @Override
    public void queryPurchases(final Callback<List<Purchase>> callback) {
        // Only purchases in the PURCHASED state are returned, so a pending purchase stays out
        // until its payment completes.
        mClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> {
                    if (!ok(result)) {
                        callback.onFail(result.getResponseCode(), result.getDebugMessage());
                        return;
                    }
                    List<Purchase> list = new ArrayList<>();
                    for (com.android.billingclient.api.Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                            list.add(convert(purchase));
                        }
                    }
                    callback.onSuccess(list);
                });
    }

    @Override
    public void consume(final Purchase purchase, final Callback<Purchase> callback) {
        // Consumes by the purchase token. On success the caller gets back the same purchase object
        // it passed in.
        mClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.token()).build(),
                (result, token) -> {
                    if (ok(result)) {
                        callback.onSuccess(purchase);
                    } else {
                        callback.onFail(result.getResponseCode(), result.getDebugMessage());
                    }
                });
    }

    @Override
    public void destroy() {
        // A second call does nothing because the client is already null; isReady stays false until
        // init runs again.
        if (mClient != null) {
            mClient.endConnection();
            mClient = null;
        }
    }
}
