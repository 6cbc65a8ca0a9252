/*
 * Stand-in for Google's User Messaging Platform (not available here): only what GoogleAdMob calls.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
