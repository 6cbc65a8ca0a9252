/*
 * The answer of a request to the SQ server: its data when state is 1, the server's state and
 * message otherwise, or the request's own failure.
 */
package com.cyrelia.common.net.sq;

import com.sqnetwork.voly.VolleyError;

public interface SqHttpCallback<T> {
    void onSuccess(T data);

    void onServerError(int state, String msg);

    void onRequestError(int statusCode, String errorMsg, VolleyError error);
}
