/*
 * Shows an agree/disagree dialog and stores the agreement in SharedInfoService under KEY_AGREED.
 * As a launch screen, onCreate asks only when no agreement is stored, and it moves the launch
 * queue on after the user agrees. BaseSDK.showPrivacyPolicy reuses the same dialog with
 * onlyFirstTime false and no callback.
 */
package com.fenrovan.yuki.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fenrovan.yuki.quanefen.IDefCallback;
import com.fenrovan.yuki.quanefen.QuaneFenManager;
import com.fenrovan.yuki.util.SharedInfoService;

/**
 * The privacy dialog, and the launch screen that shows it until the user has agreed once.
 */
public class PrivacyPolicyActivity extends Activity {
    private static final String KEY_AGREED = "__privacy_policy_agreed";
    private static final String NOTICE = "欢迎使用本游戏！请您在使用前仔细阅读并充分理解《用户协议》和《隐私政策》。"
            + "为提供登录、支付和广告服务，我们会收集设备标识等必要信息；未经您的同意，我们不会向第三方提供您的个人信息。"
            + "点击“同意”即表示您已阅读并同意上述协议。";

    /**
     * With onlyFirstTime set and the agreement already given, answers onSuccess at once; otherwise
     * asks. callback may be null.
     */
    public static void showProtocolDialogCallback(Activity activity, boolean onlyFirstTime, IDefCallback callback) {
        SharedInfoService sp = SharedInfoService.getInstance(activity);
        // Both conditions are needed: with onlyFirstTime false the dialog is shown even after
        // agreement was stored.
        if (onlyFirstTime && sp.getBoolean(KEY_AGREED, false)) {
            if (callback != null) callback.onSuccess();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(NOTICE)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Agreement is stored before the callback, so a relaunch skips the dialog;
                        // disagreeing stores nothing, and the next launch asks again.
                        sp.setBoolean(KEY_AGREED, true);
                        if (callback != null) callback.onSuccess();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onFailure("disagree");
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProtocolDialogCallback(this, true, new IDefCallback() {
            @Override
            public void onSuccess() {
                // The next launch step starts from this activity before it finishes.
                QuaneFenManager.ins().RunNextActvity(PrivacyPolicyActivity.this);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                // Disagreeing finishes without calling RunNextActvity, so the launch goes no
                // further.
                finish();
            }
        });
    }
}
