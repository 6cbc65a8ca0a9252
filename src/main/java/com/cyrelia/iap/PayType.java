/*
 * The stores that the SDK pays through.
 */
package com.cyrelia.iap;

public enum PayType {
    GOOGLE
}
