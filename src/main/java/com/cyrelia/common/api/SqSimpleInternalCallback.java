/*
 * Result callback used inside the SDK.
 */
package com.cyrelia.common.api;

public interface SqSimpleInternalCallback<T> {
    void onSuccess(T data);

    void onFailed(int code, String error);
}
