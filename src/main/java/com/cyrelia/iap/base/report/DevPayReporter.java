/*
 * Reports the pay flows' steps for the developers.
 */
package com.cyrelia.iap.base.report;

import com.cyrelia.common.report.EventReporter;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.base.Iap;

import java.util.HashMap;
import java.util.Map;

public final class DevPayReporter {

    private DevPayReporter() {}

    public static void reportQueryGpp(IapContext ctx, String timing) {
        Map<String, Object> values = values(ctx);
        values.put("timing", timing);
        // The timing string is sent unchanged beside the context's pay type, tag and order id.
        EventReporter.getInstance().report("dev_pay_query_gpp", values);
    }

    public static void reportQueryGppSuccess(IapContext ctx) {
        EventReporter.getInstance().report("dev_pay_query_gpp_success", values(ctx));
    }

    public static void reportQueryGppFail(IapContext ctx) {
        EventReporter.getInstance().report("dev_pay_query_gpp_fail", values(ctx));
    }

    /**
     * Adds the purchase's sku and order id to the context fields, so one report ties the context's
     * order to the purchase.
     */
    public static void reportShipped(IapContext ctx, Iap.Purchase purchase) {
        Map<String, Object> values = values(ctx);
        values.put("sku", purchase.sku());
        values.put("purchase_order_id", purchase.orderId());
        EventReporter.getInstance().report("dev_pay_shipped", values);
    }

    /** One store call and its outcome: code 0 for success. */
    public static void reportIap(String action, int code, String msg) {
        Map<String, Object> values = new HashMap<>();
        values.put("action", action);
        values.put("code", code);
        values.put("msg", msg);
        EventReporter.getInstance().report("dev_pay_iap", values);
    }

    /**
     * A new map is built per call, so each report method can add its own keys. pay_type is sent in
     * its string form; order_id is whatever the context holds.
     */
    private static Map<String, Object> values(IapContext ctx) {
        Map<String, Object> values = new HashMap<>();
        values.put("pay_type", String.valueOf(ctx.payType));
        values.put("tag", ctx.tag);
        values.put("order_id", ctx.orderId);
        return values;
    }
}
