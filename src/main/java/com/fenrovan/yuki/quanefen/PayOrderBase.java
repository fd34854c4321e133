/*
 * Keeps every order in one in-memory list, loaded once in onCreateApplication and written back
 * whole, as JSON under a single SharedInfoService key, after each change. setPayOrder makes an
 * order current and adds it, and reqDelivery marks that order paid before subclasses go on to the
 * server. changeOrderState and removeOrder update or drop orders by cpOrderId. Saving reads the
 * Application through quaneFenManager, so the manager must be injected before any mutator runs.
 */
package com.fenrovan.yuki.quanefen;

import android.app.Activity;
import android.app.Application;

import com.fenrovan.yuki.entity.DeliveryRes;
import com.fenrovan.yuki.library.http.HttpBase;
import com.fenrovan.yuki.util.PayOrderInfo;
import com.fenrovan.yuki.util.SharedInfoService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The order list and its states, kept in SharedInfoService so that they survive a restart.
 */
public abstract class PayOrderBase extends BasePlugin implements IPayOrder {
    /**
     * One key holds the entire list, so changing it would leave orders already saved under the old
     * key unread.
     */
    private static final String KEY_PAY_ORDER_LIST = "__pay_order_list";
    /**
     * Null until onCreateActivity runs, unless a subclass sets it.
     */
    protected Activity gameActivity;
    /**
     * The order being paid.
     */
    protected PayOrderInfo _payOrderInfo;
    /**
     * The list that saveOrders writes and getOrder searches. getPayOrderList hands out this same
     * object, so edits made directly through it are not saved until the next mutator runs.
     */
    protected List<PayOrderInfo> payOrderList = new ArrayList<>();

    @Override
    public QuaneFenManager.PluginType getType() {
        return QuaneFenManager.PluginType.PayOrder;
    }

    @Override
    public void onCreateApplication(Application app) {
        // Orders are appended in their stored order; a null result from toObject leaves the list
        // as it was.
        PayOrderInfo[] kept = HttpBase.toObject(SharedInfoService.getInstance(app).getString(KEY_PAY_ORDER_LIST, null), PayOrderInfo[].class);
        if (kept != null) payOrderList.addAll(Arrays.asList(kept));
    }

    @Override
    public void onCreateActivity(Activity activity) {
        gameActivity = activity;
    }

    @Override
    public List<PayOrderInfo> getPayOrderList() {
        return payOrderList;
    }

    @Override
    public void setPayOrder(PayOrderInfo payOrderInfo) {
        // The order becomes current before it is added, so reqDelivery acts on it. A later
        // setPayOrder replaces the current order but leaves earlier ones in the list.
        _payOrderInfo = payOrderInfo;
        addOrder(payOrderList, payOrderInfo);
    }

    /**
     * The current order is paid; subclasses then ask for its delivery.
     */
    @Override
    public void reqDelivery(IReqResult<DeliveryRes> reqResult) {
        // setPayOrder must have run first, since the current order is read directly. This base
        // changes only that order's state and does not use reqResult. Saving here lets a restart
        // find the order at state 1, which OrderFlowTest checks after a re-init.
        _payOrderInfo.state = 1;
        saveOrders();
    }

    /**
     * Adds the order, replacing one with the same cpOrderId.
     */
    @Override
    public void addOrder(List<PayOrderInfo> list, PayOrderInfo info) {
        // Drops every entry with the same cpOrderId before appending, so at most one order per id
        // remains and the newest copy is last; for example, [A, B] plus a new B gives [A, B'].
        // Removal goes through the iterator because removing through the list inside the loop
        // would throw ConcurrentModificationException.
        Iterator<PayOrderInfo> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().cpOrderId.equals(info.cpOrderId)) it.remove();
        }
        list.add(info);
        // This saves payOrderList, not the list argument, so changes to any other list are never
        // stored.
        saveOrders();
    }

    @Override
    public void removeOrder(List<PayOrderInfo> list, List<String> cpOrderIds) {
        // Drops every order whose cpOrderId is in the given ids and ignores ids that are not
        // found; an empty id list changes nothing but still saves.
        Iterator<PayOrderInfo> it = list.iterator();
        while (it.hasNext()) {
            if (cpOrderIds.contains(it.next().cpOrderId)) it.remove();
        }
        saveOrders();
    }

    /**
     * Sets the state in place on every matching order and ignores unknown ids. OrderFlowTest uses
     * this to put an order at state 2.
     */
    public void changeOrderState(List<PayOrderInfo> list, List<String> cpOrderIds, int state) {
        for (PayOrderInfo info : list) {
            if (cpOrderIds.contains(info.cpOrderId)) info.state = state;
        }
        saveOrders();
    }

    @Override
    public PayOrderInfo getOrder(String cpOrderId) {
        // Returns the first match in payOrderList only, or null when no order has that id, as
        // after removeOrder.
        for (PayOrderInfo info : payOrderList) {
            if (info.cpOrderId.equals(cpOrderId)) return info;
        }
        return null;
    }

    private void saveOrders() {
        // Serialises the whole list each time. SharedPreferences apply returns at once and writes
        // the file in the background.
        SharedInfoService.getInstance(quaneFenManager.getApplication()).setString(KEY_PAY_ORDER_LIST, HttpBase.toJson(payOrderList));
    }
}
