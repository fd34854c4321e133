/*
 * Request object carrying the platform, the user id and the game order ids; the constructor keeps
 * the given list itself, not a copy.
 */
package com.fenrovan.yuki.entity;

import java.util.List;

/**
 * Tells the order server that these orders were delivered to the game.
 */
public class NotifyDeliveryReq {
    public String platform;
    public String userId;
    public List<String> cpOrderIds;

    public NotifyDeliveryReq(String platform, String userId, List<String> cpOrderIds) {
        this.platform = platform;
        this.userId = userId;
        this.cpOrderIds = cpOrderIds;
    }
}
