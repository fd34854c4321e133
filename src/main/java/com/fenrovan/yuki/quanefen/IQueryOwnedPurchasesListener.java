/*
 * Result of ISDK.queryOwnedPurchases: the purchases currently owned, or an error code.
 */
package com.fenrovan.yuki.quanefen;

import com.fenrovan.yuki.util.PayCompleteInfo;

import java.util.List;

public interface IQueryOwnedPurchasesListener {
    void onSuccess(List<PayCompleteInfo> list);

    void onFailure(String errCode);
}
