/*
 * Result of ISDK.consumeOwnedPurchase: the consumed product, or an error code.
 */
package com.fenrovan.yuki.quanefen;

import com.fenrovan.yuki.util.ProductInfo;

public interface IConsumeOwnedPurchaseListener {
    void onSuccess(ProductInfo productInfo);

    void onFailure(String errCode);
}
