/*
 * Entry screen that tells the manager a splash exists and asks it for one splash ad. It then hands
 * control back to the launch queue, either at once or when the ad ends.
 */
package com.fenrovan.yuki.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenrovan.yuki.quanefen.IAdAllCallBackListener;
import com.fenrovan.yuki.quanefen.IAds;
import com.fenrovan.yuki.quanefen.QuaneFenManager;

/**
 * The splash screen: shows the splash ad when the ad control picks one, then starts the
 * manager's launch queue.
 */
public class LandSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuaneFenManager.ins().onCreateSplash(this);
        IAds splashAd = QuaneFenManager.ins().haveSplashAd();
        // No ad was picked, so the screen skips straight to the next launch step.
        if (splashAd == null) {
            runNext();
            return;
        }
        // Only onAdFailed and onAdClose move on; show, ready, click and video-complete do nothing,
        // so the screen stays until the ad fails or closes.
        splashAd.showSplashAd(this, new IAdAllCallBackListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdFailed(String errMsg) {
                runNext();
            }

            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onVideoPlayComplete() {
            }

            @Override
            public void onAdClose() {
                runNext();
            }
        });
    }

    private void runNext() {
        QuaneFenManager.ins().RunNextActvity(this);
        finish();
    }
}
