/*
 * Checks QuaneFenManager's behaviour through GameHarness. Each test sets BuildConfig fields,
 * builds the manager with init() or start(), drives mgr, then compares the ordered callback names
 * that recorder collects in events. Plugins come from the '#'-separated class names in
 * BuildConfig.YUKI_PLUGINS, and tests that need to see what a plugin receives append TestAds to
 * MI_PLUGINS. Callbacks that come later are checked only after idle() or a single runOneTask step.
 * Values the manager keeps in SharedInfoService, a permission timestamp and monthly pay totals,
 * are written directly so a test can cross a time window.
 */
package com.fenrovan.yuki.quanefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenrovan.yuki.activity.LandPrivacyPolicyActivity;
import com.fenrovan.yuki.example.GameActivity;
import com.fenrovan.yuki.library.MIAdsImpl;
import com.fenrovan.yuki.library.MIImpl;
import com.fenrovan.yuki.library.PayOrderImpl;
import com.fenrovan.yuki.util.AuthAccountInfo;
import com.fenrovan.yuki.util.PayOrderInfo;
import com.fenrovan.yuki.util.SharedInfoService;
import com.quanefen.analytics.AnalyticsImpl;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class QuaneFenManagerTest extends GameHarness {

    @Test
    public void initLoadsThePluginsByNameAndQueuesTheLaunchActivities() throws Exception {
        init();
        assertTrue(mgr.getSdkPlugin() instanceof MIImpl);
        assertTrue(mgr.getPayOrderPlugin() instanceof PayOrderImpl);
        assertTrue(mgr.getAdsPlugin().get("miads") instanceof MIAdsImpl);
        // The fourth plugin in load order is expected to be AnalyticsImpl, so getPlugins keeps a
        // fixed order that tests index into.
        assertTrue(mgr.getPlugins().get(3) instanceof AnalyticsImpl);
        assertTrue(mgr.getAdControl() instanceof DefaultADControl);
        assertEquals(QuaneFenManager.ScreenOrientation.LANDSCAPE, mgr.getOrientation());
        // The privacy policy activity is queued ahead of GameActivity.
        assertEquals(Arrays.asList(LandPrivacyPolicyActivity.class, GameActivity.class), mgr.activityList);
    }

    @Test
    public void pluginListSkipsEmptyAndUnknownNamesAndFallsBackToTheDefaults() throws Exception {
        // Split on '#', this gives AnalyticsImpl, an empty name and a class that does not exist;
        // String.split drops the trailing empty piece. The test expects the empty and unknown
        // names to be skipped without failing init.
        BuildConfig.YUKI_PLUGINS = "com.quanefen.analytics.AnalyticsImpl##no.such.Plugin#";
        init();
        // Only one name is loadable, yet four plugins are expected, so the other three are
        // fallbacks such as the DefaultSDK and DefaultPayOrder checked next.
        assertEquals(4, mgr.getPlugins().size());
        assertTrue(mgr.getSdkPlugin() instanceof DefaultSDK);
        assertTrue(mgr.getPayOrderPlugin() instanceof DefaultPayOrder);
        assertEquals("default", mgr.getChannelName());
        assertEquals(Collections.singletonList(GameActivity.class), mgr.activityList);

        BuildConfig.YUKI_PLUGINS = MI_PLUGINS;
        // The chained assignment sets all three fields to null. A missing orientation must then
        // give LANDSCAPE, and missing ad settings must leave miads neither deputy nor holding a
        // video ad.
        BuildConfig.SCREEN_ORIENTATION_PORTRAIT = BuildConfig.MIADS_BC_IS_DEPUTY = BuildConfig.MIADS_BC_VIDEO_ID = null;
        start();
        assertEquals(QuaneFenManager.ScreenOrientation.LANDSCAPE, mgr.getOrientation());
        assertFalse(mgr.getAdsPlugin().get("miads").isDeputy() || mgr.getAdsPlugin().get("miads").hasVideoAd());
        // A null plugin list must also fall back to DefaultSDK rather than throw.
        BuildConfig.YUKI_PLUGINS = null;
        init();
        assertTrue(mgr.getSdkPlugin() instanceof DefaultSDK);
    }

    @Test
    public void initSdkTellsMiOncePerInstallAndEveryPlugin() throws Exception {
        BuildConfig.YUKI_PLUGINS = MI_PLUGINS + "#com.fenrovan.yuki.quanefen.TestAds";
        start();
        // calls is static, so it still holds entries from earlier work; clearing it leaves only
        // what the two initSdk calls below cause.
        TestAds.calls.clear();
        int agreed = MiCommplatform.getInstance().getUserAgreedCount();
        // Two initSdk calls raise MI's agreed count by one only, while every plugin gets
        // onInitSDKComplete and the callback gets onSuccess on each call.
        mgr.initSdk(recorder);
        mgr.initSdk(recorder);
        assertEquals(agreed + 1, MiCommplatform.getInstance().getUserAgreedCount());
        assertEquals(Arrays.asList("onInitSDKComplete", "onInitSDKComplete"), TestAds.calls);
        assertEquals(Arrays.asList("onSuccess", "onSuccess"), events);
    }

    @Test
    public void signInHandsOverTheMiAccount() throws Exception {
        start();
        AuthAccountInfo account = signIn();
        // The MI account gives the same value as uid and openId plus a non-empty idToken, and the
        // SDK plugin then reports that uid.
        assertEquals(account.uid, account.openId);
        assertTrue(account.idToken.length() > 0);
        assertEquals(account.uid, mgr.getSdkPlugin().getUserId());
        mgr.silentSignIn(recorder);
        assertEquals(Arrays.asList("onSignIn:" + account.uid, "onSignIn:" + account.uid), events);
    }

    @Test
    public void signInCancelAndFailureCodes() throws Exception {
        start();
        // Traced: login code -12 becomes onCancel, while -102 and -7 become onFailure with the
        // code passed through, from signIn or silentSignIn alike; none of them sets a user id.
        MiCommplatform.getInstance().setNextLoginCode(-12);
        mgr.signIn(recorder);
        MiCommplatform.getInstance().setNextLoginCode(-102);
        mgr.signIn(recorder);
        MiCommplatform.getInstance().setNextLoginCode(-7);
        mgr.silentSignIn(recorder);
        assertEquals(Arrays.asList("onCancel", "onFailure:-102", "onFailure:-7"), events);
        assertNull(mgr.getSdkPlugin().getUserId());
    }

    @Test
    public void rewardVideoAsksThePermissionThenPlaysAndRefusesASecondRequest() throws Exception {
        start();
        // The first call asks for READ_PHONE_STATE and waits. The second comes while that is
        // pending and fails at once with the message that a video ad is playing, which is why that
        // failure is the first event.
        mgr.showVideoAds(activity, recorder);
        mgr.showVideoAds(activity, recorder);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Collections.singletonList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
        // Granting lets the waiting ad play: show, play complete, close, then onAdReady once the
        // next video has loaded.
        mgr.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Arrays.asList("onAdFailed:[sdk]视频广告正在播放", "onAdShow", "onVideoPlayComplete", "onAdClose", "onAdReady"), events);
    }

    @Test
    public void rewardVideoNotReadyFailsAndLoadsTheNext() throws Exception {
        // The permission is granted beforehand, so showVideoAds plays without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        start();
        mgr.showVideoAds(activity, recorder);
        // runOneTask runs a single queued main-looper task. After it the first ad has closed but
        // the next has not loaded, so the second call fails with -1; idle() then lets the reload
        // finish with onAdReady.
        shadowOf(Looper.getMainLooper()).runOneTask();
        mgr.showVideoAds(activity, recorder);
        idle();
        assertEquals(Arrays.asList("onAdShow", "onVideoPlayComplete", "onAdClose", "onAdFailed:-1", "onAdReady"), events);
    }

    @Test
    public void permissionIsAskedAtMostOnceIn48Hours() throws Exception {
        start();
        mgr.showVideoAds(activity, recorder);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // A denied permission still lets the ad play, as the first four events show.
        mgr.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        mgr.showVideoAds(activity, recorder);
        idle();
        // Within 48 hours of the last request no new one is made, so the last request is still the
        // very same object.
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList("onAdShow", "onVideoPlayComplete", "onAdClose", "onAdReady", "onAdShow", "onVideoPlayComplete", "onAdClose", "onAdReady"), events);

        // Moving the stored request time back 49 hours (176,400,000 ms, above the 172,800,000 ms
        // of 48 hours) puts it outside the window, so the next call asks again.
        SharedInfoService.getInstance(activity).setLong("__req_permission_4110021", System.currentTimeMillis() - 49L * 3600 * 1000);
        mgr.showVideoAds(activity, recorder);
        assertTrue(first != shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void otherAdKindsAnswerThatMiOffersNone() throws Exception {
        start();
        mgr.showInsertAds(activity, recorder);
        mgr.showInsertFullAds(activity, recorder);
        mgr.showInstreamAds(activity, recorder);
        mgr.showBannerAds(activity, 1);
        mgr.removeBannerAds(activity);
        mgr.setAdIndex(activity, 2);
        // Banner calls and setAdIndex take no callback, so only the first three calls add events.
        // Insert and full-screen insert report there is no ad to show, and in-stream reports not
        // support.
        assertEquals(Arrays.asList("onAdFailed:[sdk]没有广告可以显示", "onAdFailed:[sdk]没有广告可以显示", "onAdFailed:not support"), events);
    }

    @Test
    public void insertAdsWaitForTheIntervalAndFullScreenOnesForTheShowingAd() throws Exception {
        BuildConfig.YUKI_PLUGINS = MI_PLUGINS + "#com.fenrovan.yuki.quanefen.TestAds";
        start();
        TestAds ads = (TestAds) mgr.getAdsPlugin().get("test");
        // With an interval of 60 set, the immediate second insert call is turned away with the "no
        // ad for now" message, and so is the full-screen call made while the test ad is still
        // showing.
        mgr.setInsertAdsInterval(60);
        mgr.showInsertAds(activity, recorder);
        mgr.showInsertAds(activity, recorder);
        mgr.showInsertFullAds(activity, recorder);
        // After close() sends onAdClose, a full-screen insert shows again even though the interval
        // has not passed, so full-screen ads wait only for the showing ad.
        ads.close();
        mgr.showInsertFullAds(activity, recorder);
        assertEquals(Arrays.asList("onAdShow", "onAdFailed:[sdk]暂不显示广告", "onAdFailed:[sdk]暂不显示广告", "onAdClose", "onAdShow"), events);
    }

    @Test
    public void exitDialogConfirmsOrCancels() throws Exception {
        start();
        assertTrue(mgr.hasExit());
        // Each pass opens a fresh exit dialog and clicks one button on the newest one: positive
        // gives onExit and negative gives onCancel.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            mgr.exitGame(recorder);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
        }
        assertEquals(Arrays.asList("onExit", "onCancel"), events);
    }

    @Test
    public void personalisedAdsChoiceReachesMiAndIsKept() throws Exception {
        start();
        assertTrue(mgr.getPersonalRecommend());
        mgr.setPersonalRecommend(false, recorder);
        assertFalse(MiMoNewSdk.isPersonalizedAdEnabled());
        assertFalse(mgr.getPersonalRecommend());
        assertEquals(Collections.singletonList("onSuccess"), events);
        // MiMoNewSdk keeps the flag in static state that outlives this test, so it is turned back
        // on for later tests.
        MiMoNewSdk.setPersonalizedAdEnabled(true);
    }

    @Test
    public void pluginErrorReportsReachTheGame() throws Exception {
        // An empty video id makes the miads video preload fail.
        BuildConfig.MIADS_BC_VIDEO_ID = "";
        start();
        // The report callback is set before idle(), so the preload failure reaches events as one
        // onError carrying the MI ads tag and the reward-video preload failed text.
        mgr.setReportErrorInfo(recorder);
        assertFalse(mgr.getAdsPlugin().get("miads").isLoadedVideoAd());
        idle();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("onError:ADS_MI:激励视频-预加载： 加载失败= "));
    }

    @Test
    public void monthlyPayTotalIsKeptAcrossRestartsAndStartsAgainEachMonth() throws Exception {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // The key is the prefix plus last month as yyyyMM. Locale.US keeps the digits ASCII, and
        // the month step also rolls the year back in January. The 5000 stored there must not count
        // toward this month.
        SharedInfoService.getInstance(RuntimeEnvironment.getApplication())
                .setLong("__pay_amount_month_" + new SimpleDateFormat("yyyyMM", Locale.US).format(lastMonth.getTime()), 5000);
        start();
        assertEquals(0, mgr.queryPayAmountMonth());
        // 600 + 300 - 100 = 800, and a second init() reads that total back, so it must be stored.
        mgr.addPayAmountMonth(600);
        mgr.addPayAmountMonth(300);
        mgr.redPayAmountMonth(100);
        init();
        assertEquals(800, mgr.queryPayAmountMonth());
    }

    @Test
    public void lifecycleReachesEveryPluginAndThePluginThatTakesBackWins() throws Exception {
        BuildConfig.YUKI_PLUGINS = MI_PLUGINS + "#com.fenrovan.yuki.quanefen.TestAds";
        start();
        // The first plugin does not take the back key but TestAds does, so the manager's
        // onBackPressed returns true when any plugin does.
        assertFalse(mgr.getPlugins().get(0).onBackPressed());
        TestAds.calls.clear();
        mgr.onCreateSplash(activity);
        mgr.onStart();
        mgr.onResume();
        mgr.onPause();
        mgr.onStop();
        mgr.onRestart();
        mgr.onNewIntent(null);
        mgr.onActivityResult(7, 0, null);
        assertTrue(mgr.onBackPressed());
        mgr.onDestroy();
        assertEquals(Arrays.asList("onCreateSplash", "onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onActivityResult:7", "onBackPressed", "onDestroy"), TestAds.calls);
    }

    @Test
    public void capabilitiesTheChannelLacksAnswerSo() throws Exception {
        start();
        signIn();
        // Drops the sign-in event so only the three callbacks below are compared.
        events.clear();
        mgr.setNotificationCenter(true, recorder);
        mgr.signOut(recorder);
        // signOut clears the SDK plugin's user id, and setUserId sets it without a sign-in.
        assertNull(mgr.getSdkPlugin().getUserId());
        mgr.setUserId("u2");
        assertEquals("u2", mgr.getSdkPlugin().getUserId());
        mgr.queryProductInfo(Collections.singletonList("coin6"), recorder);
        assertEquals(Arrays.asList("onSuccess", "onSuccess", "onFailure:not support"), events);
        assertFalse(mgr.isSupportAntiAddiction() || mgr.isQueryProductInfoFromSdkServer() || mgr.hasMoreGame() || mgr.hasJumpToUpdateGame());
        assertNull(mgr.queryAntiAddictionInfo());
        mgr.showPrivacyPolicy(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog title reads "user agreement and privacy policy".
        assertEquals("用户协议与隐私政策", shadowOf(dialog).getTitle());
    }

    @Test
    public void debugModePaysAndConsumesWithoutTheSdk() throws Exception {
        start();
        // Debug mode pays without the MI SDK: an order id is created, payment completes at once,
        // and the order is held in state 2 at price 6.
        mgr.setDebug(true);
        mgr.pay("coin6", 6f, "60 coins", recorder, "", "");
        String orderId = recorder.orderId;
        assertEquals(Arrays.asList("onCreateOrderId:" + orderId, "onPayComplete:coin6:" + orderId), events);
        PayOrderInfo order = mgr.getPayOrderPlugin().getOrder(orderId);
        assertEquals(2, order.state);
        assertEquals(6f, order.price, 0);
        // Consuming removes the order and adds it to the month's total: 600 for a price of 6f, so
        // the total counts hundredths.
        mgr.consumeOwnedPurchase(orderId, orderId);
        assertNull(mgr.getPayOrderPlugin().getOrder(orderId));
        assertEquals(600, mgr.queryPayAmountMonth());
        // No order with this id may have been reported to MiCommplatform.
        assertTrue(MiCommplatform.getInstance().getReportedOrders().stream().noneMatch(o -> o.getCpOrderId().equals(orderId)));
    }
}
