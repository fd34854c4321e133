/*
 * enableChargeReport says whether the plugin takes chargeReport calls. The price there is an int,
 * unlike PayOrderInfo's float yuan.
 */
package com.fenrovan.yuki.quanefen;

/**
 * A tools plugin, such as analytics, that gets the charge reports and the user id.
 */
public interface ITools extends IPlugin {
    boolean enableChargeReport();

    void chargeReport(String orderId, String itemName, int price, String currency, float virtualCurrency, String channel);

    void setUserId(String userId);
}
