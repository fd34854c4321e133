/*
 * Adapts the MiCommplatform game SDK to the BaseSDK plugin contract, so the manager can sign in,
 * pay, report delivered orders and exit through one channel. onCreateActivity must run first,
 * because it stores the activity that every later SDK call is given. Sign-in and pay hand the SDK
 * a callback that turns its integer result code into a success, cancel or failure call on the
 * game's listener. initSdk records privacy consent once through SharedInfoService before passing
 * on to the base class. externalActivity picks the privacy-policy screen that matches the
 * manager's orientation.
 */
package com.fenrovan.yuki.library;

import android.app.Activity;
import android.util.Log;

import com.fenrovan.yuki.activity.LandPrivacyPolicyActivity;
import com.fenrovan.yuki.activity.PorPrivacyPolicyActivity;
import com.fenrovan.yuki.quanefen.BaseSDK;
import com.fenrovan.yuki.quanefen.IConsumeOwnedPurchaseListener;
import com.fenrovan.yuki.quanefen.IExitInterface;
import com.fenrovan.yuki.quanefen.IInitListener;
import com.fenrovan.yuki.quanefen.IPayListener;
import com.fenrovan.yuki.quanefen.ISignInListener;
import com.fenrovan.yuki.quanefen.QuaneFenManager;
import com.fenrovan.yuki.util.AuthAccountInfo;
import com.fenrovan.yuki.util.PayCompleteInfo;
import com.fenrovan.yuki.util.PayOrderInfo;
import com.fenrovan.yuki.util.SharedInfoService;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

public class MIImpl extends BaseSDK {
    private final String TAG = "xiaomi";

    /**
     * Holds the listener from the latest signIn or silentSignIn call. The login callback reads
     * this field when the SDK answers, so a second call made before that answer sends the result
     * to the newer listener.
     */
    ISignInListener iSignInListener;
    IPayListener iPayListener;

    /**
     * Null until onCreateActivity runs, and passed to every MiCommplatform call in this class.
     */
    Activity gameActivity;
    /**
     * Replaced with a new object on each successful login, so it always holds the last signed-in
     * account.
     */
    AuthAccountInfo authAccountInfo;

    @Override
    public void onCreateActivity(Activity activity) {
        gameActivity = activity;
        super.onCreateActivity(activity);
    }

    @Override
    public void initSdk(IInitListener initListener) {
        Log.d(TAG, "initSdk: ");
        // The flag defaults to false, so onUserAgreed runs on the first initSdk and is skipped
        // once the flag has been saved as true; the base initSdk runs in both cases.
        if (!SharedInfoService.getInstance(gameActivity).getBoolean("__is_PrivacyAgreed", false)) {
            MiCommplatform.getInstance().onUserAgreed(gameActivity);
            SharedInfoService.getInstance(gameActivity).setBoolean("__is_PrivacyAgreed", true);
        }

        super.initSdk(initListener);
    }

    /**
     * Shared by signIn and silentSignIn, which both start the same miLogin. The result goes to
     * whatever iSignInListener holds when the SDK calls back.
     */
    private void login() {
        MiCommplatform.getInstance().miLogin(gameActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                Log.d(TAG, "finishLoginProcess: " + code);
                switch (code) {
                    case 0:
                        Log.d(TAG, "finishLoginProcess: 登陆成功");
                        // 获取用户的登陆后的UID（即用户唯一标识）
                        authAccountInfo = new AuthAccountInfo();
                        // On code 0 the SDK uid fills both uid and openId and the session id
                        // becomes idToken. The openId is also passed to setOpenId before the
                        // listener is told.
                        authAccountInfo.uid = miAccountInfo.getUid();
                        authAccountInfo.openId = miAccountInfo.getUid();
                        authAccountInfo.idToken = miAccountInfo.getSessionId();
                        authAccountInfo.accessToken = miAccountInfo.getNikename();
                        setOpenId(authAccountInfo.openId);

                        if (iSignInListener != null)
                            iSignInListener.onSuccess(authAccountInfo);
                        break;
                    // Only -12 maps to onCancel. -102, -18006 and any other non-zero code all
                    // reach onFailure with the code as a decimal string, for example "-18006".
                    case -12:
                        Log.d(TAG, "finishLoginProcess: 取消登录");
                        if (iSignInListener != null)
                            iSignInListener.onCancel();
                        break;
                    case -102:
                        Log.d(TAG, "finishLoginProcess: 登陆失败");
                        if (iSignInListener != null)
                            iSignInListener.onFailure(String.valueOf(code));
                        break;
                    case -18006:
                        Log.d(TAG, "finishLoginProcess: 正在执行，请不要重复操作");
                        if (iSignInListener != null)
                            iSignInListener.onFailure(String.valueOf(code));
                        break;
                    default:
                        Log.d(TAG, "finishLoginProcess: 登陆失败 default");
                        if (iSignInListener != null)
                            iSignInListener.onFailure(String.valueOf(code));
                        break;
                }
            }
        });
    }

    @Override
    public void signIn(ISignInListener iSignInListener) {
        Log.d(TAG, "signIn: ");
        this.iSignInListener = iSignInListener;
        login();
    }

    @Override
    public void silentSignIn(ISignInListener iSignInListener) {
        Log.d(TAG, "silentSignIn: ");
        this.iSignInListener = iSignInListener;
        login();
    }

    @Override
    public void pay(PayOrderInfo payOrderInfo, String productId, String extraInfo, IPayListener paySuccessInterface) {
        Log.d(TAG, "pay: info= " + payOrderInfo);
        try {
            iPayListener = paySuccessInterface;
            //发起支付的处理逻辑
            int money = (int) payOrderInfo.price;
            // Taken when the order is launched, not when payment finishes, and reused as
            // purchaseTime in the success report.
            final long purchaseTime = System.currentTimeMillis();
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            miBuyInfo.setCpOrderId(payOrderInfo.cpOrderId);


            miBuyInfo.setCpUserInfo(extraInfo);
            miBuyInfo.setAmount(money);
            // onCreateOrderId fires before miUniPay is called, so the caller has the id even if
            // the launch throws.
            if (paySuccessInterface != null)
                paySuccessInterface.onCreateOrderId(payOrderInfo.cpOrderId);

            MiCommplatform.getInstance().miUniPay(gameActivity, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    Log.d(TAG, "pay finishPayProcess: " + code);

                    switch (code) {
                        // On code 0, onPayComplete is called before onPaySuccess. The completion
                        // info reuses cpOrderId as both orderId and iapData, and extraInfo as
                        // devPayload.
                        case 0:
                            Log.d(TAG, "pay finishPayProcess: 购买成功，请处理发货");
                            if (paySuccessInterface != null) {
                                PayCompleteInfo payCompleteInfo = new PayCompleteInfo();
                                payCompleteInfo.orderId = payOrderInfo.cpOrderId;
                                payCompleteInfo.productName = payOrderInfo.productName;
                                payCompleteInfo.productId = payOrderInfo.productId;
                                payCompleteInfo.price = money;
                                payCompleteInfo.devPayload = extraInfo;
                                payCompleteInfo.purchaseTime = purchaseTime;
                                payCompleteInfo.iapData = payCompleteInfo.orderId;

                                paySuccessInterface.onPayComplete(payOrderInfo.productId, payCompleteInfo);
                                paySuccessInterface.onPaySuccess(payOrderInfo.productId);
                            }
                            break;
                        // -18004 is the only code treated as a cancel. -18003, -18006 and every
                        // other non-zero code report failure with the code as a string.
                        case -18004:
                            Log.d(TAG, "pay finishPayProcess: 支付取消");
                            if (paySuccessInterface != null)
                                paySuccessInterface.onPayCancel(payOrderInfo.productId);
                            break;
                        case -18003:
                            Log.d(TAG, "pay finishPayProcess: 购买失败");
                            if (paySuccessInterface != null)
                                paySuccessInterface.onPayFailure(payOrderInfo.productId, String.valueOf(code));
                            break;
                        case -18006:
                            Log.d(TAG, "pay finishPayProcess: 支付操作正在进行中");
                            if (paySuccessInterface != null)
                                paySuccessInterface.onPayFailure(payOrderInfo.productId, String.valueOf(code));
                            break;
                        default:
                            Log.d(TAG, "pay finishPayProcess: 其他错误");
                            if (paySuccessInterface != null)
                                paySuccessInterface.onPayFailure(payOrderInfo.productId, String.valueOf(code));
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building the order or launching miUniPay arrive here,
            // and they are reported as failure "-1". Errors inside the later SDK callback are not
            // covered by this block.
            Log.e(TAG, "pay: Exception -> " + e);
            if (paySuccessInterface != null)
                paySuccessInterface.onPayFailure(payOrderInfo.productId, "-1");
            e.printStackTrace();
        }
    }

    @Override
    public void consumeOwnedPurchase(String purchaseData, String dataSignature, IConsumeOwnedPurchaseListener consumeOwnedPurchaseListener) {
        Log.d(TAG, "consumeOwnedPurchase: " + purchaseData);
        MiReportOrder order = new MiReportOrder();
        order.setCpOrderId(purchaseData);
        order.setDelivery(true);
        MiCommplatform.getInstance().miReportOrder(order);
        if (consumeOwnedPurchaseListener != null)
            consumeOwnedPurchaseListener.onSuccess(null);
    }

    @Override
    public void exitGame(IExitInterface exitInterface) {
        // Nothing here closes the activity; the game's exitInterface decides what happens on
        // onExit or onCancel.
        MiCommplatform.getInstance().miAppExit(gameActivity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001 表示确认退出
                if (code == 10001) {
                    if (exitInterface != null)
                        exitInterface.onExit();
                } else {
                    if (exitInterface != null)
                        exitInterface.onCancel();
                }
            }
        });
    }

    @Override
    public Class<?> externalActivity() {
        // Only LANDSCAPE selects the landscape privacy screen; any other orientation value falls
        // back to the portrait screen.
        if (quaneFenManager.getOrientation() == QuaneFenManager.ScreenOrientation.LANDSCAPE)
            return LandPrivacyPolicyActivity.class;
        return PorPrivacyPolicyActivity.class;
    }

    @Override
    public boolean hasPrivacyPolicy() {
        return true;
    }

    @Override
    public String getChannelName() {
        return "mi";
    }

    @Override
    public void postInjectMgr() {
    }

}
