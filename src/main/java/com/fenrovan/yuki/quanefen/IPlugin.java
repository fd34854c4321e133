/*
 * Hooks the manager forwards to every plugin, grouped by stage: Application attach and create, the
 * init activity, policy agreement, splash, the game activity with its lifecycle, permission and
 * activity results, and back presses. getType names the role a plugin fills; PayOrderBase returns
 * PayOrder and AnalyticsImpl returns TOOLS. GameHarness.start replays the order the tests depend
 * on: policy agreement for every plugin, then onCreateActivity.
 */
package com.fenrovan.yuki.quanefen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Every plugin that QuaneFenManager loads by class name from the game's YUKI_PLUGINS.
 */
public interface IPlugin {
    void injectMgr(QuaneFenManager mgr);

    QuaneFenManager.PluginType getType();

    void attachBaseContext(Application app, Context base);

    void onCreateApplication(Application app);

    /**
     * An activity this plugin adds to the launch queue, or null.
     */
    Class<?> externalActivity();

    boolean isDone();

    void onCreateInitActivity(Activity activity);

    void onPolicyAgree(IInitNext call);

    void onCreateActivity(Activity activity);

    void onCreateSplash(Activity activity);

    void setReportErrorInfoCallback(IReportErrorInfoListener callback);

    void onInitSDKComplete();

    void onPause();

    void onResume();

    void onDestroy();

    void onStart();

    void onStop();

    void onRestart();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
