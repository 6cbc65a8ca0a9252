/*
 * Stand-in for the maker's social library (not available here): the share result callback.
 */
package com.sq.hwsocial.platform.share;

public interface IShare {

    interface Callback {
        void onSuccess(String platform);

        void onCancel(String platform);

        void onError(String platform, int errorCode, String error);
    }
}
