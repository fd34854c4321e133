/*
 * Result of ISDK.checkPayLimit: the limit info on success, a message on failure.
 */
package com.fenrovan.yuki.quanefen;

import com.fenrovan.yuki.util.PayLimitInfo;

public interface ICheckPayLimitCallback {
    void onSuccess(PayLimitInfo payLimitInfo);

    void onFailure(String errMsg);
}
