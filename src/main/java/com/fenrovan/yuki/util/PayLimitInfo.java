/*
 * Result of a pay-limit check, with a toString for logs.
 */
package com.fenrovan.yuki.util;

public class PayLimitInfo {
    /**
     * False when the payment is not allowed.
     */
    public boolean status;

    @Override
    public String toString() {
        return "PayLimitInfo{status=" + status + "}";
    }
}
