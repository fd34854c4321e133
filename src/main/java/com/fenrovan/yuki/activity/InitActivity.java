/*
 * Runs the launch sequence: it polls until the plugins report ready or about four seconds have
 * passed, picks the ad control, and shows the privacy dialog when the SDK plugin asks for one. It
 * then gives every plugin its policy-agree call and waits for each plugin's callback. After that
 * it opens the next screen. That screen is a fixed always-run class if one was set, otherwise the
 * next class queued in the static activityList, otherwise a splash screen matching the splash
 * orientation. The static queue and flag outlive this activity, so later screens can call
 * runNextActivity to move the chain forward.
 */
package com.fenrovan.yuki.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fenrovan.yuki.quanefen.IDefCallback;
import com.fenrovan.yuki.quanefen.IInitNext;
import com.fenrovan.yuki.quanefen.IPlugin;
import com.fenrovan.yuki.quanefen.QuaneFenManager;

import java.util.ArrayList;

public class InitActivity extends Activity {
    private static final String TAG = "InitActivity";
    /**
     * Queue of screens, read from the front; runNextActivity removes each class as it launches it,
     * so each entry opens once.
     */
    public static ArrayList<Class<?>> activityList = new ArrayList<>();
    private static boolean alwaysRun = false;
    private static Class<?> alwaysRunClass = null;

    /**
     * Once called, init() opens this class every time instead of the queue or splash, because the
     * static flag is never cleared here.
     */
    public static void alwaysRunActivity(Class<?> activityClass) {
        alwaysRun = true;
        alwaysRunClass = activityClass;
    }

    private Handler handler = new Handler();
    int curTime = 0;
    static final int delayTime = 4000;
    /**
     * Runs on the main-thread handler and re-posts itself every 200 ms. After n re-posts curTime
     * is 200n, so the 21st run (n = 20, 4000 >= delayTime) goes ahead even if checkPluginDone() is
     * still false.
     */
    private Runnable task = new Runnable() {
        public void run() {
            Log.d(TAG, "run: task");
            if (QuaneFenManager.ins().checkPluginDone() || curTime >= delayTime) {
                Log.e(QuaneFenManager.TAG, "初始化插件完成");

                // The ad control is selected before the SDK plugin's privacy setting is read, and
                // both happen only once, on the run that stops the polling.
                QuaneFenManager.ins().selectAdControl();
                Log.d(TAG, "hasPrivacyPolicy: " + QuaneFenManager.ins().getSdkPlugin().hasPrivacyPolicy());
                if (QuaneFenManager.ins().getSdkPlugin().hasPrivacyPolicy()) {
                    // Agreeing continues into onPolicyAgree; refusing finishes this activity
                    // without calling init(), so no next screen is started.
                    PrivacyPolicyActivity.showProtocolDialogCallback(InitActivity.this, true, new IDefCallback() {
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "onSuccess: ");
                            onPolicyAgree();
                        }

                        @Override
                        public void onFailure(String msg) {
                            Log.d(TAG, "onFailure: " + msg);
                            InitActivity.this.finish();
                        }
                    });

                } else {
                    onPolicyAgree();
                }

            } else {
                handler.postDelayed(this, 200);
                curTime += 200;
                Log.d(TAG, "run: " + curTime);
            }
        }
    };
    int sdkCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the task root, for example on a relaunch into an existing
        // task, it closes at once and skips plugin callbacks and polling.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        Log.d(TAG, "onCreate: ");
        // Plugins get onCreateInitActivity before the first task run, so their setup starts before
        // the readiness polling.
        for (IPlugin item : QuaneFenManager.ins().getPlugins()) {
            item.onCreateInitActivity(this);
        }
        handler.post(task);
    }

    private void onPolicyAgree() {
        // Countdown of plugin callbacks: with 3 plugins sdkCount starts at 3, and the third
        // doInitNext brings it to 0 and calls init().
        sdkCount = QuaneFenManager.ins().getPlugins().size();
        Log.d(TAG, "onPolicyAgree: sdkCount= " + sdkCount);
        for (IPlugin item : QuaneFenManager.ins().getPlugins()) {
            item.onPolicyAgree(new IInitNext() {
                @Override
                public void doInitNext() {
                    sdkCount -= 1;
                    if (sdkCount <= 0) {
                        init();
                    }
                    Log.d(TAG, "doInitNext: sdkCount= " + sdkCount);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: requestCode=" + requestCode + " permissions.size=" + permissions.length);
        // Permission results are forwarded to the manager, which can pass them on to the plugin
        // that asked.
        QuaneFenManager.ins().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void init() {
        Log.d(TAG, "init: ");
        // The always-run class takes precedence over the queue, and the queue is left untouched in
        // that case.
        if (alwaysRun) {
            Log.d(TAG, "run: alwaysRun");
            Intent intent = new Intent(InitActivity.this, alwaysRunClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            runNextActivity(InitActivity.this);
        }
    }

    public static void runNextActivity(Activity that) {
        // With an empty queue the splash screen is the default destination.
        if (activityList.size() == 0) {
            // default
            Log.d(TAG, "runNextActivity: enterSplash");
            enterSplash(that);

        } else {
            Class<?> curActivity = activityList.remove(0);
            Log.d(TAG, "runNextActivity: enter - " + curActivity);
            Intent intent = new Intent(that, curActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            that.startActivity(intent);

            that.finish();
        }
    }

    public static void enterSplash(Activity that) {

        // Any orientation other than LANDSCAPE, including an unset one, leads to the portrait
        // splash.
        Class<?> splashClass = QuaneFenManager.ins().getSplashOrientation() == QuaneFenManager.ScreenOrientation.LANDSCAPE ?
                LandSplashActivity.class : PorSplashActivity.class;
        Intent intent = new Intent(that, splashClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        that.startActivity(intent);
        that.finish();
    }
}
