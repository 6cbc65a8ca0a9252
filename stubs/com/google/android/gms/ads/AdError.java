/*
 * Stand-in for Google Mobile Ads (not available here): only what GoogleAdMob calls.
 */
package com.google.android.gms.ads;

public class AdError {

    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message, String domain) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "AdError{" + mCode + ", " + mMessage + "}";
    }
}
