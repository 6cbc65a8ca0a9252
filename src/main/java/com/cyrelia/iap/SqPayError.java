/*
 * Why a payment failed: a code of the SDK's or of the store's, and its message.
 */
package com.cyrelia.iap;

public class SqPayError {

    public static final int CODE_NOT_LOGIN = -1;
    public static final int CODE_NO_PAY_WAY = -2;
    public static final int CODE_ORDER = -3;
    public static final int CODE_VERIFY = -4;

    public final int code;
    public final String msg;

    public SqPayError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "SqPayError{code=" + code + ", msg=" + msg + "}";
    }
}
