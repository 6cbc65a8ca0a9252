/*
 * Stand-in for the maker's social library (not available here): the in-app review callback.
 */
package com.sq.hwsocial.platform.review;

public interface IReview {

    interface ReviewCallback {
        void onDone(String platform);

        void onError(String platform, int errorCode, String error);
    }
}
