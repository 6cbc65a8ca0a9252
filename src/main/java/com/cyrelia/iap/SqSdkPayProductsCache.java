/*
 * The store products queried in this session, by sku.
 */
package com.cyrelia.iap;

import com.cyrelia.iap.base.Iap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SqSdkPayProductsCache {

    private static final SqSdkPayProductsCache sInstance = new SqSdkPayProductsCache();

    /**
     * A concurrent map, so puts from different threads need no outside lock. Keys are the skus of
     * each query's result.
     */
    private final Map<String, Iap.Product> mProducts = new ConcurrentHashMap<>();

    public static SqSdkPayProductsCache getInstance() {
        return sInstance;
    }

    public void init() {
        // Empties the cache, so products from earlier queries are gone until they are queried
        // again.
        mProducts.clear();
    }

    public void put(Map<String, Iap.Product> products) {
        // Merges the map in: a sku queried again replaces its old product, and other skus stay. A
        // null map throws NullPointerException.
        mProducts.putAll(products);
    }
}
