/*
 * Common SDK data held in memory for the SDK's modules: the app key and the current user.
 */
package com.cyrelia.common.data.external;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide key/value store backed by ConcurrentHashMap, so request threads and the main thread
 * can read and write without locking.
 */
public class SqSdkCommonDataRam {

    public static final String KEY_APP_KEY = "app_key";
    public static final String KEY_UID = "uid";
    public static final String KEY_TOKEN = "token";

    private static final SqSdkCommonDataRam sInstance = new SqSdkCommonDataRam();

    private final Map<String, String> mData = new ConcurrentHashMap<>();

    public static SqSdkCommonDataRam getInstance() {
        return sInstance;
    }

    /**
     * Drops every value, the app key included, so anything stored before init is lost.
     */
    public void init() {
        mData.clear();
    }

    /**
     * ConcurrentHashMap refuses null values, so a null here removes the key instead. get then
     * returns null for that key.
     */
    public void put(String key, String value) {
        if (value == null) {
            mData.remove(key);
        } else {
            mData.put(key, value);
        }
    }

    public String get(String key) {
        return mData.get(key);
    }
}
