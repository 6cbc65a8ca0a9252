/*
 * The fields that the SQ server verifies a Google Play purchase by.
 */
package com.cyrelia.iap.google;

import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.IapPayWay;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the purchase as GoogleIap converted it: sku, order id and token, plus the Play signature
 * together with the original JSON it signs.
 */
public class GoogleVerifyBuilder implements IapPayWay.VerifyBuilder {

    @Override
    public Map<String, Object> build(Iap.Purchase purchase) {
        Map<String, Object> params = new HashMap<>();
        params.put("sku", purchase.sku());
        params.put("order_id", purchase.orderId());
        params.put("purchase_token", purchase.token());
        params.put("signature", purchase.signature());
        params.put("purchase_data", purchase.data());
        return params;
    }
}
