/*
 * A store's in-app purchases: connect, query products, buy, query owned purchases, consume.
 */
package com.cyrelia.iap.base;

import android.app.Activity;
import android.content.Context;

import com.cyrelia.iap.PayType;

import java.util.List;
import java.util.Map;

public interface Iap {

    /** The code of a purchase that the user cancelled. */
    int CODE_CANCEL = 1;

    /**
     * An immutable value; every field is set once in the constructor.
     */
    class Product {
        private final String sku;
        private final String name;
        private final String description;
        /**
         * Stored in micro-units: 1.99 in a currency is 1990000, so divide by 1000000 to get the
         * amount.
         */
        private final long price;
        private final String currency;
        private final String priceStr;

        /** @param price in micro-units of the currency */
        public Product(String sku, String name, String description, long price, String currency, String priceStr) {
            this.sku = sku;
            this.name = name;
            this.description = description;
            this.price = price;
            this.currency = currency;
            this.priceStr = priceStr;
        }

        public String sku() {
            return sku;
        }

        public String name() {
            return name;
        }

        public String description() {
            return description;
        }

        public long price() {
            return price;
        }

        public String currency() {
            return currency;
        }

        public String priceStr() {
            return priceStr;
        }
    }

    /**
     * An immutable value; the same object passes from the store through verify and consume, and is
     * then reported as shipped.
     */
    class Purchase {
        private final String sku;
        private final String orderId;
        private final String token;
        private final String signature;
        private final String data;

        /** @param orderId the SQ order the purchase was made for, or null */
        public Purchase(String sku, String orderId, String token, String signature, String data) {
            this.sku = sku;
            this.orderId = orderId;
            this.token = token;
            this.signature = signature;
            this.data = data;
        }

        public String sku() {
            return sku;
        }

        public String orderId() {
            return orderId;
        }

        public String token() {
            return token;
        }

        public String signature() {
            return signature;
        }

        public String data() {
            return data;
        }

        @Override
        public String toString() {
            // Token, signature and data are left out, so a logged purchase shows only its sku and
            // order.
            return "Purchase{" + sku + ", orderId=" + orderId + "}";
        }
    }

    /**
     * Both outcomes carry the store's id, so one callback can serve several stores.
     */
    interface InitCallback {
        void onSuccess(String storeId);

        void onFail(String storeId, int code, String msg);
    }

    /**
     * The shared result type of the asynchronous calls below. A failure carries the store's code,
     * such as CODE_CANCEL when the user cancels.
     */
    interface Callback<T> {
        void onSuccess(T data);

        void onFail(int code, String msg);
    }

    PayType payType();

    boolean isReady();

    void init(Context context, InitCallback callback);

    void queryProducts(List<String> skus, Callback<Map<String, Product>> callback);

    /**
     * orderId is the server's order the purchase is made for; it comes back on the resulting
     * Purchase.
     */
    void purchase(Activity activity, String sku, String orderId, Callback<Purchase> callback);

    /**
     * Returns the purchases the account owns; the coordinator filters these and delivers them.
     */
    void queryPurchases(Callback<List<Purchase>> callback);

    /**
     * The coordinator calls consume only after the server has verified the purchase.
     */
    void consume(Purchase purchase, Callback<Purchase> callback);

    void destroy();
}
