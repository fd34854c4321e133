/*
 * Carries one purchase's ids, price, time and payload. OrderFlowTest expects price 9800 for a
 * 98-yuan order.
 */
package com.fenrovan.yuki.util;

/**
 * A paid purchase handed to the game.
 */
public class PayCompleteInfo {
    public String orderId;
    public String productId;
    public String productName;
    public int price;
    public String devPayload;
    public long purchaseTime;
    public String iapData;
}
