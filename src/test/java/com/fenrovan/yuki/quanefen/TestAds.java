/*
 * Insert and full-screen insert requests succeed at once with onAdShow and keep the callback, so a
 * test decides when the ad ends by calling close(). Every init and lifecycle call is appended to
 * the static calls list, which tests compare in order.
 */
package com.fenrovan.yuki.quanefen;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A test ad plugin, loaded by name like the others: it has insert and full-screen insert ads
 * (shown until close() is called), takes the back key and records the calls it gets.
 */
public class TestAds extends BaseADS {
    /**
     * Static and never cleared here, so it keeps entries across tests and instances; tests clear
     * it before the calls they check.
     */
    static final List<String> calls = new ArrayList<>();
    private IAdAllCallBackListener showing;

    /**
     * Sends onAdClose to the last insert callback, so an insert ad must have been shown first or
     * showing is still null.
     */
    void close() {
        showing.onAdClose();
    }

    @Override public String getName() { return "test"; }
    @Override public boolean hasSplashAd() { return false; }
    @Override public void showSplashAd(Activity activity, IAdAllCallBackListener callBack) { }
    @Override public boolean hasInertAd() { return true; }
    @Override public void showInsertAd(Activity activity, IAdAllCallBackListener callBack) { showing = callBack; callBack.onAdShow(); }
    @Override public boolean hasInertFullAd() { return true; }
    /**
     * Delegates to showInsertAd, so full-screen and plain inserts share the one showing callback.
     */
    @Override public void showInsertFullAd(Activity activity, IAdAllCallBackListener callBack) { showInsertAd(activity, callBack); }
    @Override public boolean hasVideoAd() { return false; }
    @Override public void preloadVideo() { }
    @Override public void showVideoAd(Activity activity, IAdAllCallBackListener callBack) { }
    @Override public boolean isLoadedVideoAd() { return false; }
    @Override public void registVideoAdsState(IRewardAdsChanged call) { }

    @Override public void onInitSDKComplete() { calls.add("onInitSDKComplete"); }
    @Override public void onCreateSplash(Activity activity) { calls.add("onCreateSplash"); }
    @Override public void onPause() { calls.add("onPause"); }
    @Override public void onResume() { calls.add("onResume"); }
    @Override public void onStart() { calls.add("onStart"); }
    @Override public void onStop() { calls.add("onStop"); }
    @Override public void onRestart() { calls.add("onRestart"); }
    @Override public void onDestroy() { calls.add("onDestroy"); }
    @Override public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult:" + requestCode); }
    /**
     * Returns true, so the manager's onBackPressed reports the key as taken.
     */
    @Override public boolean onBackPressed() { calls.add("onBackPressed"); return true; }
}
