/*
 * Covers a player's path through a channel: initSdk, signIn or silentSignIn, anti-addiction
 * checks, payment, recovery and consumption of owned purchases, and exit. A payment takes two
 * calls: createPayOrder builds a PayOrderInfo from a float price in yuan, and pay charges it and
 * reports through IPayListener. checkPayLimit takes an int price instead. The monthly pay amount
 * is a long changed through addPayAmountMonth and redPayAmountMonth and read by
 * queryPayAmountMonth. The has… and isSupport… methods report whether an optional feature exists
 * before its matching call is made.
 */
package com.fenrovan.yuki.quanefen;

import android.app.Activity;

import com.fenrovan.yuki.util.AntiAddictionInfo;
import com.fenrovan.yuki.util.PayOrderInfo;

import java.util.List;

/**
 * The channel SDK plugin: sign-in, payment, orders and exit.
 */
public interface ISDK extends IPlugin {
    void initSdk(IInitListener initListener);

    void signIn(ISignInListener iSignInListener);

    void silentSignIn(ISignInListener iSignInListener);

    void antiAddictionCheck(IDefCallback callback);

    void signOut(IDefCallback callback);

    void cancelAuthorization(IDefCallback callback);

    void setNotificationCenter(boolean defaultCanAds, IDefCallback callback);

    boolean isSupportAntiAddiction();

    AntiAddictionInfo queryAntiAddictionInfo();

    void setAntiAddictionDurationLimit(IDurationLimitCallback callback);

    void addPayAmountMonth(long payAmount);

    void redPayAmountMonth(long payAmount);

    /**
     * OrderFlowTest expects 600 after one 6-yuan purchase is consumed, so this amount counts
     * hundredths of a yuan.
     */
    long queryPayAmountMonth();

    boolean isSupportQueryMissOrder();

    void queryOwnedPurchases(IQueryOwnedPurchasesListener callback);

    boolean isQueryProductInfoFromSdkServer();

    void queryProductInfo(List<String> productIds, IQueryProductListener listener);

    void showPrivacyPolicy(Activity activity);

    String getChannelName();

    void setUserId(String userId);

    String getUserId();

    void consumeOwnedPurchase(String purchaseData, String dataSignature, IConsumeOwnedPurchaseListener listener);

    void setPayType(int type);

    void checkPayLimit(int price, ICheckPayLimitCallback callback);

    PayOrderInfo createPayOrder(String id, String itemName, float price);

    void pay(PayOrderInfo payOrderInfo, String productId, String extraInfo, IPayListener payListener);

    boolean hasExit();

    void exitGame(IExitInterface exitInterface);

    void registerAccountChangedListener(IAccountChangedListener listener);

    boolean hasMoreGame();

    void showMoreGame();

    boolean hasJumpToUpdateGame();

    void jumpToUpdateGame();

    /**
     * Class names of further plugins this SDK needs, or null.
     */
    List<String> externalPlugin();

    boolean hasPrivacyPolicy();
}
