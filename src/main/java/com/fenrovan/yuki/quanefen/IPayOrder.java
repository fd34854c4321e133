/*
 * Orders enter through setPayOrder, which also makes them current; reqDelivery follows a payment,
 * and removeOrder drops orders by cpOrderId. notifyDelivered sends the server a list of
 * cpOrderIds, and queryUndelivered answers with a QueryUndeliveredRes. addOrder and removeOrder
 * take the list to edit, while getOrder searches only the plugin's own list.
 */
package com.fenrovan.yuki.quanefen;

import com.fenrovan.yuki.entity.DeliveryRes;
import com.fenrovan.yuki.entity.QueryUndeliveredRes;
import com.fenrovan.yuki.util.PayOrderInfo;

import java.util.List;

/**
 * Keeps the game's orders and asks the order server to deliver them. Order states: 0 created,
 * 1 paid and awaiting delivery, 2 delivered to the game and awaiting the server's notice.
 */
public interface IPayOrder extends IPlugin {
    boolean isEnable();

    List<PayOrderInfo> getPayOrderList();

    void setPayOrder(PayOrderInfo payOrderInfo);

    void reqDelivery(IReqResult<DeliveryRes> reqResult);

    void notifyDelivered(List<String> cpOrderIds);

    void queryUndelivered(IReqResult<QueryUndeliveredRes> reqResult);

    void addOrder(List<PayOrderInfo> list, PayOrderInfo info);

    void removeOrder(List<PayOrderInfo> list, List<String> cpOrderIds);

    PayOrderInfo getOrder(String cpOrderId);
}
