/*
 * Base for channel SDK plugins whose defaults answer at once. Init succeeds; sign-in, payment,
 * purchase queries and product queries fail with "not support"; anti-addiction, pay-limit and
 * notification checks pass. It keeps the signed-in user id in memory and creates game-side order
 * records. It also keeps a running monthly pay total in SharedInfoService, which needs
 * quaneFenManager injected first. Channel plugins override only what their SDK really offers.
 */
package com.fenrovan.yuki.quanefen;

import android.app.Activity;

import com.fenrovan.yuki.activity.PrivacyPolicyActivity;
import com.fenrovan.yuki.util.AntiAddictionInfo;
import com.fenrovan.yuki.util.PayLimitInfo;
import com.fenrovan.yuki.util.PayOrderInfo;
import com.fenrovan.yuki.util.SharedInfoService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * What a channel SDK plugin does not override: the user id, the monthly pay total, order creation,
 * and answers for what the channel does not offer.
 */
public abstract class BaseSDK extends BasePlugin implements ISDK {
    /**
     * Shared failure message for every call this base cannot serve.
     */
    private static final String NOT_SUPPORT = "not support";
    private String userId;
    private int payType;
    private IAccountChangedListener accountChangedListener;

    @Override
    public QuaneFenManager.PluginType getType() {
        return QuaneFenManager.PluginType.SDK;
    }

    @Override
    public void initSdk(IInitListener initListener) {
        initListener.onSuccess();
    }

    @Override
    public void signIn(ISignInListener iSignInListener) {
        iSignInListener.onFailure(NOT_SUPPORT);
    }

    @Override
    public void silentSignIn(ISignInListener iSignInListener) {
        iSignInListener.onFailure(NOT_SUPPORT);
    }

    protected void setOpenId(String openId) {
        // An open id is stored as the user id; there is no separate field for it.
        setUserId(openId);
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void signOut(IDefCallback callback) {
        // Clears the user id before reporting success; cancelAuthorization does exactly this too.
        userId = null;
        callback.onSuccess();
    }

    @Override
    public void cancelAuthorization(IDefCallback callback) {
        signOut(callback);
    }

    @Override
    public void antiAddictionCheck(IDefCallback callback) {
        callback.onSuccess();
    }

    @Override
    public boolean isSupportAntiAddiction() {
        return false;
    }

    @Override
    public AntiAddictionInfo queryAntiAddictionInfo() {
        return null;
    }

    @Override
    public void setAntiAddictionDurationLimit(IDurationLimitCallback callback) {
    }

    @Override
    public void setNotificationCenter(boolean defaultCanAds, IDefCallback callback) {
        callback.onSuccess();
    }

    @Override
    public void checkPayLimit(int price, ICheckPayLimitCallback callback) {
        PayLimitInfo info = new PayLimitInfo();
        // status true means no limit applies, whatever the price.
        info.status = true;
        callback.onSuccess(info);
    }

    @Override
    public PayOrderInfo createPayOrder(String id, String itemName, float price) {
        PayOrderInfo info = new PayOrderInfo();
        // A random UUID without its four dashes gives 32 hex characters as the game-side order id.
        info.cpOrderId = UUID.randomUUID().toString().replace("-", "");
        info.productId = id;
        info.productName = itemName;
        info.price = price;
        info.time = System.currentTimeMillis();
        // New orders start in state 0, with the creation time in milliseconds.
        info.state = 0;
        return info;
    }

    @Override
    public void pay(PayOrderInfo payOrderInfo, String productId, String extraInfo, IPayListener payListener) {
        // Reports the failure under the order's productId, not under the productId argument.
        payListener.onPayFailure(payOrderInfo.productId, NOT_SUPPORT);
    }

    /**
     * The total, in cents, is kept under a key holding the month, so a new month starts at 0.
     */
    private String payAmountMonthKey() {
        // yyyyMM with Locale.US gives six ASCII digits for the device's current year and month in
        // its default time zone, so the key changes at each month boundary.
        return "__pay_amount_month_" + new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
    }

    @Override
    public void addPayAmountMonth(long payAmount) {
        // Reads, adds and writes back: a total of 600 plus 300 stores 900 under this month's key.
        SharedInfoService.getInstance(quaneFenManager.getApplication()).setLong(payAmountMonthKey(), queryPayAmountMonth() + payAmount);
    }

    @Override
    public void redPayAmountMonth(long payAmount) {
        // Subtracts by adding the negative: 900 reduced by 200 stores 700.
        addPayAmountMonth(-payAmount);
    }

    @Override
    public long queryPayAmountMonth() {
        return SharedInfoService.getInstance(quaneFenManager.getApplication()).getLong(payAmountMonthKey(), 0);
    }

    @Override
    public boolean isSupportQueryMissOrder() {
        return false;
    }

    @Override
    public void queryOwnedPurchases(IQueryOwnedPurchasesListener callback) {
        callback.onFailure(NOT_SUPPORT);
    }

    @Override
    public void consumeOwnedPurchase(String purchaseData, String dataSignature, IConsumeOwnedPurchaseListener listener) {
        listener.onFailure(NOT_SUPPORT);
    }

    @Override
    public boolean isQueryProductInfoFromSdkServer() {
        return false;
    }

    @Override
    public void queryProductInfo(List<String> productIds, IQueryProductListener listener) {
        listener.onFailure(NOT_SUPPORT);
    }

    @Override
    public void showPrivacyPolicy(Activity activity) {
        // onlyFirstTime false always shows the dialog; with no callback, agreeing only stores the
        // flag.
        PrivacyPolicyActivity.showProtocolDialogCallback(activity, false, null);
    }

    @Override
    public void setPayType(int type) {
        payType = type;
    }

    @Override
    public boolean hasExit() {
        return true;
    }

    @Override
    public void exitGame(IExitInterface exitInterface) {
        // hasExit is true, and exit is confirmed at once without asking.
        exitInterface.onExit();
    }

    @Override
    public void registerAccountChangedListener(IAccountChangedListener listener) {
        accountChangedListener = listener;
    }

    @Override
    public boolean hasMoreGame() {
        return false;
    }

    @Override
    public void showMoreGame() {
    }

    @Override
    public boolean hasJumpToUpdateGame() {
        return false;
    }

    @Override
    public void jumpToUpdateGame() {
    }

    @Override
    public List<String> externalPlugin() {
        // Returns null, not an empty list, when there are no extra plugins.
        return null;
    }

    @Override
    public boolean hasPrivacyPolicy() {
        return false;
    }
}
