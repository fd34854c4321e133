/*
 * Callbacks for one payment: the order id once it is created, then completion with purchase data,
 * success, failure, cancel, a pay limit, or unconsumed products.
 */
package com.fenrovan.yuki.quanefen;

import com.fenrovan.yuki.util.PayCompleteInfo;
import com.fenrovan.yuki.util.PayLimitInfo;

public interface IPayListener {
    void onCreateOrderId(String orderId);

    void onPayComplete(String productId, PayCompleteInfo data);

    void onPaySuccess(String orderId);

    void onPayFailure(String productId, String msg);

    void onHaveUnconsumedProducts();

    void onPayCancel(String productId);

    void onPayLimit(String productId, PayLimitInfo payLimitInfo);
}
