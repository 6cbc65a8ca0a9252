/*
 * Stand-in for Google Mobile Ads (not available here): only what GoogleAdMob calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
