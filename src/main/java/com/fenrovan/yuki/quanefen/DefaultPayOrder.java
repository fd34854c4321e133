/*
 * Order flow without a server: it reports itself not enabled, answers every delivery request with
 * success and keeps no undelivered orders.
 */
package com.fenrovan.yuki.quanefen;

import com.fenrovan.yuki.entity.DeliveryRes;
import com.fenrovan.yuki.entity.QueryUndeliveredRes;

import java.util.List;

/**
 * The pay-order plugin used when the game has no order server: every paid order is delivered at
 * once and nothing is left undelivered.
 */
public class DefaultPayOrder extends PayOrderBase {
    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public void reqDelivery(IReqResult<DeliveryRes> reqResult) {
        // The base step runs first, then delivery is confirmed with result true.
        super.reqDelivery(reqResult);
        DeliveryRes res = new DeliveryRes();
        res.result = true;
        reqResult.onSuccess(res);
    }

    @Override
    public void notifyDelivered(List<String> cpOrderIds) {
        // Drops the given ids from the inherited payOrderList locally; no server is told.
        removeOrder(payOrderList, cpOrderIds);
    }

    @Override
    public void queryUndelivered(IReqResult<QueryUndeliveredRes> reqResult) {
        reqResult.onSuccess(new QueryUndeliveredRes());
    }
}
