/*
 * One pay flow or order check: its store, a tag naming the flow, and the SQ order it serves.
 */
package com.cyrelia.iap;

public class IapContext {

    public final PayType payType;
    public final String tag;
    public String orderId;

    public IapContext(PayType payType, String tag) {
        this.payType = payType;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "IapContext{" + payType + ", " + tag + ", orderId=" + orderId + "}";
    }
}
