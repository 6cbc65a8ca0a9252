/*
 * A pay plugin: pays for a store product, queries products, delivers owned purchases, and
 * follows the game's activity.
 */
package com.cyrelia.iap.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.SqPayError;

import java.util.List;
import java.util.Map;

public interface IPayWay {

    /**
     * The pay manager passes the game's callback straight to pay, so failures raised before and
     * after the order arrive through this one type.
     */
    interface PayCallback {
        void onSuccess(IapContext context);

        void onCancel(IapContext context);

        void onFailed(IapContext context, SqPayError error);
    }

    /**
     * orderId is the server's order for this payment, and sku is the store product to buy.
     */
    void pay(Activity activity, String orderId, String sku, PayCallback callback);

    /**
     * Called with the application context; the result map is keyed by sku.
     */
    void queryProducts(Context context, List<String> skus, SqSimpleInternalCallback<Map<String, Iap.Product>> callback);

    /**
     * Called from the ten-minute check and on demand; the pay manager always passes a non-null
     * wrapper here.
     */
    void checkOrder(Context context, IapCoordinator.CheckConsumeCallback callback);

    /**
     * These lifecycle hooks are forwarded by the pay manager only, so the plugin sees them only
     * when the game calls the manager.
     */
    void onResume();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
