/*
 * Stand-in for the maker's network library (not available here): the error of a failed request.
 */
package com.sqnetwork.voly;

public class VolleyError extends Exception {

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
