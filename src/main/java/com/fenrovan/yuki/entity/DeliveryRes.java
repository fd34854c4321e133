/*
 * DefaultPayOrder fills this with result true at once and asks no server.
 */
package com.fenrovan.yuki.entity;

/**
 * The order server's answer to a delivery request: true once the order is paid.
 */
public class DeliveryRes {
    public boolean result;

    @Override
    public String toString() {
        return "DeliveryRes{result=" + result + "}";
    }
}
