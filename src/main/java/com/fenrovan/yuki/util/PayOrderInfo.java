/*
 * Plain order record that PayOrderBase keeps and stores as JSON. Its public fields are read and
 * changed in place, state included.
 */
package com.fenrovan.yuki.util;

/**
 * An order the game created. price is in yuan; state: 0 created, 1 paid and awaiting delivery,
 * 2 delivered to the game and awaiting the server's notice.
 */
public class PayOrderInfo {
    public String cpOrderId;
    public String productId;
    public String productName;
    public float price;
    public long time;
    public int state;

    @Override
    public String toString() {
        // Lists every field, so a logged order shows its id, product, price, time and state
        // together.
        return "PayOrderInfo{cpOrderId=" + cpOrderId + ", productId=" + productId + ", productName=" + productName
                + ", price=" + price + ", time=" + time + ", state=" + state + "}";
    }
}
