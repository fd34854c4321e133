/*
 * Failure-only callback for ISDK.queryProductInfo, which reports just a message.
 */
package com.fenrovan.yuki.quanefen;

public interface IQueryProductListener {
    void onFailure(String errMsg);
}
