/*
 * Base for every plugin, with hooks that do nothing by default. The manager arrives through
 * injectMgr, which then calls postInjectMgr. quaneFenManager stays null until injection, so
 * subclass code that reads it, such as pay totals and ad lists, must run afterwards. isDone
 * reports true, onPolicyAgree continues at once, and error reports go to a single listener that
 * may be absent.
 */
package com.fenrovan.yuki.quanefen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Defaults shared by every plugin: the manager, the error reports and no-op lifecycle calls.
 */
public abstract class BasePlugin implements IPlugin {
    protected QuaneFenManager quaneFenManager;
    private IReportErrorInfoListener reportErrorInfoListener;

    @Override
    public void injectMgr(QuaneFenManager mgr) {
        quaneFenManager = mgr;
        // Called after the field is set, so overrides can already use quaneFenManager.
        postInjectMgr();
    }

    /**
     * Runs once the manager is set; plugins read their getBuildConfig values here.
     */
    public void postInjectMgr() {
    }

    @Override
    public void attachBaseContext(Application app, Context base) {
    }

    @Override
    public void onCreateApplication(Application app) {
    }

    @Override
    public Class<?> externalActivity() {
        return null;
    }

    @Override
    public boolean isDone() {
        // True here means there is nothing to wait for.
        return true;
    }

    @Override
    public void onCreateInitActivity(Activity activity) {
    }

    @Override
    public void onPolicyAgree(IInitNext call) {
        // An override must call doInitNext itself, or the call is never answered.
        call.doInitNext();
    }

    @Override
    public void onCreateActivity(Activity activity) {
    }

    @Override
    public void onCreateSplash(Activity activity) {
    }

    @Override
    public void setReportErrorInfoCallback(IReportErrorInfoListener callback) {
        reportErrorInfoListener = callback;
    }

    protected void reportErrorInfo(String tag, String info) {
        // Without a registered listener, reports are dropped silently.
        if (reportErrorInfoListener != null) {
            reportErrorInfoListener.onError(tag, info);
        }
    }

    @Override
    public void onInitSDKComplete() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onBackPressed() {
        // False means this plugin did not consume Back.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
