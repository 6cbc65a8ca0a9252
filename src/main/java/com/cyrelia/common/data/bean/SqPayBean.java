/*
 * What the game pays for: the store product, its price and the game's own extend data.
 */
package com.cyrelia.common.data.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Immutable order description. The constructor does no checks, so any field may be null and price
 * may be any double.
 */
public class SqPayBean {

    private final String productId;
    private final String productName;
    private final double price;
    private final String currency;
    private final String extend;

    public SqPayBean(String productId, String productName, double price, String currency, String extend) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.currency = currency;
        this.extend = extend;
    }

    public String getProductId() {
        return productId;
    }

    public String getExtend() {
        return extend;
    }

    /**
     * LinkedHashMap keeps insertion order, and price is boxed as a Double. toMapString then prints
     * e.g. {product_id=gem_60, product_name=60 Gems, price=0.99, currency=USD, extend=abc}.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("product_id", productId);
        map.put("product_name", productName);
        map.put("price", price);
        map.put("currency", currency);
        map.put("extend", extend);
        return map;
    }

    public String toMapString() {
        return toMap().toString();
    }
}
