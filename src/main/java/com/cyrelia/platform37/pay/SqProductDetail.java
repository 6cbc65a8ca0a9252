/*
 * A store product as the game sees it; price is in micro-units of the currency.
 */
package com.cyrelia.platform37.pay;

public class SqProductDetail {

    public final String sku;
    public final String name;
    public final String description;
    public final long price;
    public final String currency;
    public final String priceStr;

    public SqProductDetail(String sku, String name, String description, long price,
            String currency, String priceStr) {
        this.sku = sku;
        this.name = name;
        this.description = description;
        this.price = price;
        this.currency = currency;
        this.priceStr = priceStr;
    }
}
