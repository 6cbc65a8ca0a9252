/*
 * Stand-in for the maker's tool library (not available here): the SDK's key-value store, kept in
 * one SharedPreferences file.
 */
package com.sq.sdk.tool.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SpUtils {

    private static final SpUtils sInstance = new SpUtils();

    private SharedPreferences mSp;

    public static SpUtils getInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        mSp = context.getSharedPreferences("sq_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return mSp.getString(key, def);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return mSp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
