/*
 * A way of logging in: its code and name.
 */
package com.cyrelia.common.base;

public class LoginType {

    public final int code;
    public final String name;

    public LoginType(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
