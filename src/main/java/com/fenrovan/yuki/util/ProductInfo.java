/*
 * Product record that IConsumeOwnedPurchaseListener reports on success. It pairs the float yuan
 * price with a currency and a display text.
 */
package com.fenrovan.yuki.util;

public class ProductInfo {
    public String productId;
    public String name;
    /**
     * In yuan.
     */
    public float price;
    public String description;
    public String currency;
    public String priceText;
    public String orderId;

    /**
     * Assigns all seven arguments one-to-one in declaration order. Neighbouring strings such as
     * description, currency and priceText are easy to swap at a call site.
     */
    public ProductInfo(String productId, String name, float price, String description, String currency, String priceText, String orderId) {
        this.productId = productId;
        this.name = name;
        this.price = price;
        this.description = description;
        this.currency = currency;
        this.priceText = priceText;
        this.orderId = orderId;
    }
}
