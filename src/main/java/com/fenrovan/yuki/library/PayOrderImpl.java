/*
 * Drives server-side delivery of paid orders over three HTTP endpoints. Their URLs are read from
 * build config in postInjectMgr, which must run before any request. reqDelivery polls the delivery
 * endpoint for the current order until the server reports success, a non-retryable error arrives,
 * or the retry budget runs out. notifyDelivered marks the orders as state 2, clears the current
 * order, tells the server, and removes the orders from payOrderList on success. queryUndelivered
 * fetches the user's pending orders. Each request is posted through runOnUiThread, and that
 * runnable only starts a new thread, which does the blocking HTTP work.
 */
package com.fenrovan.yuki.library;

import android.util.Log;

import com.fenrovan.yuki.entity.DeliveryRes;
import com.fenrovan.yuki.entity.NotifyDeliveryReq;
import com.fenrovan.yuki.entity.NotifyDeliveryRes;
import com.fenrovan.yuki.entity.QueryUndeliveredRes;
import com.fenrovan.yuki.library.http.DeliveryHttp;
import com.fenrovan.yuki.library.http.NotifyDeliveryHttp;
import com.fenrovan.yuki.library.http.QueryUndeliveredHttp;
import com.fenrovan.yuki.quanefen.IReqResult;
import com.fenrovan.yuki.quanefen.PayOrderBase;
import com.fenrovan.yuki.quanefen.QuaneFenManager;

import java.util.List;

public class PayOrderImpl extends PayOrderBase {
    private static final String TAG = "PayOrderImpl";
    /**
     * Shared by every delivery chain. Only reqDelivery resets it to 0, and each attempt raises it
     * by one, so two overlapping chains draw on one budget.
     */
    private int deliveryRetryCount = 0;
    /**
     * The count is raised before each attempt and a retry is allowed while it is <= 60. One
     * reqDelivery therefore makes at most 61 attempts: the first, plus 60 retries spaced 1000 ms
     * apart.
     */
    private final int deliveryRetryMaxCount = 60;

    /**
     * These three stay null until postInjectMgr runs.
     */
    String DELIVERY_URL;
    String NOTIFY_DELIVERY_URL;
    String QUERY_UNDELIVERED_URL;

    @Override
    public void postInjectMgr() {
        DELIVERY_URL = (String) quaneFenManager.getBuildConfig("YUKI_ORDER_DELIVERY_URL");
        NOTIFY_DELIVERY_URL = (String) quaneFenManager.getBuildConfig("YUKI_ORDER_NOTIFY_DELIVERY_URL");
        QUERY_UNDELIVERED_URL = (String) quaneFenManager.getBuildConfig("YUKI_ORDER_QUERY_UNDELIVERED_URL");
    }

    /**
     * waitMillis is 0 for the first attempt and 1000 for retries. The sleep runs on the worker
     * thread, so the UI thread only posts the runnable and starts the thread.
     */
    private void reqHttpDelivery(final String cpOrderId, final IReqResult<DeliveryRes> iReqResult, final long waitMillis) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Counted before the sleep and the request, so the callback's limit check
                        // already includes the attempt that just finished.
                        deliveryRetryCount++;
                        if (waitMillis > 0)
                            try {
                                Thread.sleep(waitMillis);
                            } catch (Exception ee) {
                                Log.e(TAG, "run sleep Exception: " + ee);
                            }

                        // The order id is taken once in reqDelivery, so every retry asks for the
                        // same order even after _payOrderInfo is cleared or replaced.
                        new DeliveryHttp().reqDeliveryHttp(DELIVERY_URL, cpOrderId, new IReqResult<DeliveryRes>() {
                            @Override
                            public void onSuccess(DeliveryRes bean) {
                                Log.d(TAG, "reqHttpDelivery onSuccess: result= " + bean.result);
                                // A reply whose result is false is retried in the same way as a
                                // transport error. Once the budget is spent, the caller gets
                                // 991030 with the message "timeout".
                                if (bean.result) {
                                    if (iReqResult != null)
                                        iReqResult.onSuccess(bean);
                                } else {
                                    if (deliveryRetryCount <= deliveryRetryMaxCount)
                                        // 服务器回复结果未成功，1秒后重试
                                        reqHttpDelivery(cpOrderId, iReqResult, 1000);
                                    else if (iReqResult != null)
                                        iReqResult.onFailure(991030, "timeout");
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Log.e(TAG, "reqHttpDelivery onFailure: code= " + code
                                        + " ,msg= " + msg);
                                // 991001 and 991010 reach the caller with their own code and
                                // message. On the exhausted path the code becomes 991030, but the
                                // server's last msg is kept.
                                if (code == 991001 || code == 991010) {
                                    // 这两个错误码不重试
                                    if (iReqResult != null)
                                        iReqResult.onFailure(code, msg);

                                } else {
                                    // 其他错误，允许重试
                                    if (deliveryRetryCount <= deliveryRetryMaxCount)
                                        reqHttpDelivery(cpOrderId, iReqResult, 1000);
                                    else if (iReqResult != null)
                                        iReqResult.onFailure(991030, msg);
                                }
                            }
                        });
                    }
                }).start();
            }
        };

        // gameActivity comes from the base class and must be non-null when any request is made.
        gameActivity.runOnUiThread(r);
    }

    private void reqHttpNotifyDelivered(final NotifyDeliveryReq req) {
        Log.d(TAG, "reqHttpNotifyDelivery: ");
        // The local state changes before the network call. The orders move to state 2 and the
        // current order is dropped whatever the server answers. They leave payOrderList only when
        // the notify succeeds; on failure they stay in state 2 and the error is only logged.
        changeOrderState(payOrderList, req.cpOrderIds, 2);
        _payOrderInfo = null;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new NotifyDeliveryHttp().reqNotifyDeliveryHttp(NOTIFY_DELIVERY_URL, req, new IReqResult<NotifyDeliveryRes>() {
                            @Override
                            public void onSuccess(NotifyDeliveryRes bean) {
                                Log.d(TAG, "reqHttpNotifyDelivered onSuccess: ");
                                removeOrder(payOrderList, req.cpOrderIds);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Log.e(TAG, "reqHttpNotifyDelivered onFailure: code= " + code
                                        + " ,msg= " + msg);
                            }
                        });
                    }
                }).start();
            }
        };
        gameActivity.runOnUiThread(r);
    }

    @Override
    public void reqDelivery(IReqResult<DeliveryRes> reqResult) {
        // The base reqDelivery runs first. Then the counter restarts and the current order id is
        // read once, so _payOrderInfo must be set when this is called.
        super.reqDelivery(reqResult);
        deliveryRetryCount = 0;
        reqHttpDelivery(_payOrderInfo.cpOrderId, reqResult, 0);
    }

    @Override
    public void notifyDelivered(List<String> cpOrderIds) {
        // cpOrderIds must be non-null, because its size is read for the log before anything else.
        Log.d(TAG, "notifyDelivered: " + cpOrderIds.size());

        // The request combines the manager's channel name and the plugin's user id with the ids.
        reqHttpNotifyDelivered(new NotifyDeliveryReq(quaneFenManager.getChannelName(),
                quaneFenManager.getSdkPlugin().getUserId(), cpOrderIds));
    }

    @Override
    public void queryUndelivered(final IReqResult<QueryUndeliveredRes> iReqResult) {
        Log.d(TAG, "queryUndelivered: ");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new QueryUndeliveredHttp().reqQueryUndelivered(QUERY_UNDELIVERED_URL,
                                QuaneFenManager.ins().getSdkPlugin().getUserId(),
                                new IReqResult<QueryUndeliveredRes>() {
                                    @Override
                                    public void onSuccess(QueryUndeliveredRes bean) {
                                        Log.d(TAG, "queryUndelivered onSuccess:");
                                        if (iReqResult != null)
                                            iReqResult.onSuccess(bean);
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        Log.e(TAG, "queryUndelivered onFailure: code= " + code
                                                + " ,msg= " + msg);
                                        if (iReqResult != null)
                                            iReqResult.onFailure(code, msg);
                                    }
                                });
                    }
                }).start();
            }
        };
        gameActivity.runOnUiThread(r);
    }

    @Override
    public boolean isEnable() {
        // Returns true unconditionally, so this order handler always reports itself as enabled.
        return true;
    }
}
