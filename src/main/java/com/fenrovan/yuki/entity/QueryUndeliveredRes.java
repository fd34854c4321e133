/*
 * Holds the orders in a list created empty, which DefaultPayOrder returns unfilled.
 */
package com.fenrovan.yuki.entity;

import com.fenrovan.yuki.util.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders that are paid and not yet notified as delivered.
 */
public class QueryUndeliveredRes {
    public List<PayOrderInfo> list = new ArrayList<>();
}
