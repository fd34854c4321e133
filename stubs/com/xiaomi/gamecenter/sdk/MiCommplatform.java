// STAND-IN for the Mi game-centre SDK, which cannot be had here (see README); not the real code.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * STAND-IN for the Mi game-centre SDK (sign-in, billing, order report, exit dialog), which no
 * registry serves. Sign-in answers 0 with one account that stays the same; billing answers UNPAID
 * (-18003). Only a test's own call to setNextLoginCode / setNextPayCode changes the next answer.
 */
public class MiCommplatform {
    public static final int PAY_UNPAID = -18003;
    private static MiCommplatform instance;

    private final String uid = String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE));
    private int userAgreedCount = 0;
    private int nextLoginCode = 0;
    private int nextPayCode = PAY_UNPAID;
    private final List<MiReportOrder> reportedOrders = new ArrayList<>();

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) instance = new MiCommplatform();
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        userAgreedCount++;
    }

    public int getUserAgreedCount() {
        return userAgreedCount;
    }

    /**
     * For tests: the code the next miLogin answers (0 signed in, -12 cancelled, -102 failed).
     */
    public void setNextLoginCode(int code) {
        nextLoginCode = code;
    }

    /**
     * For tests: the code the next miUniPay answers (0 paid, -18004 cancelled).
     */
    public void setNextPayCode(int code) {
        nextPayCode = code;
    }

    /**
     * Answers at once with no sign-in screen, unlike the real SDK; the account is made up, and the
     * code goes back to 0 after each call.
     */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = nextLoginCode;
        nextLoginCode = 0;
        MiAccountInfo account = code == 0 ? new MiAccountInfo(uid, UUID.randomUUID().toString(), "player" + uid.substring(6)) : null;
        listener.finishLoginProcess(code, account);
    }

    /**
     * Answers at once with no payment screen, unlike the real SDK, and ignores buyInfo; the code
     * goes back to UNPAID after each call.
     */
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        int code = nextPayCode;
        nextPayCode = PAY_UNPAID;
        listener.finishPayProcess(code);
    }

    public void miReportOrder(MiReportOrder order) {
        reportedOrders.add(order);
    }

    public List<MiReportOrder> getReportedOrders() {
        return reportedOrders;
    }

    /**
     * The exit dialog: confirm answers 10001, cancel 10002.
     */
    public void miAppExit(Activity activity, OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(10001);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(10002);
                    }
                })
                .show();
    }
}
