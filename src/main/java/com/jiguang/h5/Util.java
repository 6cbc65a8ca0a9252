/*
 * Resource helpers of the demo.
 */
package com.jiguang.h5;

import android.content.Context;

public class Util {

    /** The string resource of that name, or the name itself when there is none. */
    public static String GetAdaptStringByName(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
