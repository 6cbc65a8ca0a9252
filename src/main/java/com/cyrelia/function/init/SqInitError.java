/*
 * Why an init step failed: the SDK's code, and the code and message it came from.
 */
package com.cyrelia.function.init;

public class SqInitError {

    /** The app key is missing. */
    public static final int CODE_PARAM = 1;
    /** The request did not reach the server or got no answer. */
    public static final int CODE_NETWORK = 2;
    /** The server refused; originCode is its state. */
    public static final int CODE_SERVER = 3;

    public final int code;
    public final int originCode;
    public final String originMsg;

    public SqInitError(int code, int originCode, String originMsg) {
        this.code = code;
        this.originCode = originCode;
        this.originMsg = originMsg;
    }

    @Override
    public String toString() {
        return "SqInitError{code=" + code + ", originCode=" + originCode + ", originMsg=" + originMsg + "}";
    }
}
