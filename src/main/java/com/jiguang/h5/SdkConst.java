/*
 * Where the demo's game comes from.
 */
package com.jiguang.h5;

public class SdkConst {

    /** Whether the game's resources are packed in the app. */
    public static final boolean IsLocal = false;
    public static final String Url = "http://127.0.0.1:18037/page/game";
}
