/*
 * Each test begins with @Before filling the static BuildConfig with defaults and starting a new
 * OrderServer, whose URLs become the order and analytics endpoints. It ends with @After stopping
 * that server and clearing the manager singleton by reflection. init and start rebuild the manager
 * as the game would, and tests that need other settings change BuildConfig before calling them.
 * Every Recorder appends its callbacks to the shared events list, which waitFor polls while
 * pumping the main looper, so asynchronous HTTP answers can be awaited by event name.
 */
package com.fenrovan.yuki.quanefen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenrovan.yuki.stub.OrderServer;
import com.fenrovan.yuki.util.AuthAccountInfo;
import com.fenrovan.yuki.util.PayCompleteInfo;
import com.fenrovan.yuki.util.PayLimitInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the game's part for the tests: a BuildConfig they can change, the order server, a fresh
 * manager set up as the game and InitActivity set it up, and a recorder of every callback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    /**
     * Plugin class names joined by '#': the channel SDK, its ads plugin, the pay-order plugin and
     * AnalyticsImpl.
     */
    public static final String MI_PLUGINS = "com.fenrovan.yuki.library.MIImpl#com.fenrovan.yuki.library.MIAdsImpl"
            + "#com.fenrovan.yuki.library.PayOrderImpl#com.quanefen.analytics.AnalyticsImpl";

    /**
     * The test game's BuildConfig; @Before sets its defaults.
     */
    public static class BuildConfig {
        public static String YUKI_PLUGINS, SCREEN_ORIENTATION_PORTRAIT, MIADS_BC_APP_ID, MIADS_BC_SPLASH_ID,
                MIADS_BC_NATIVE_ID, MIADS_BC_INSERT_ID, MIADS_BC_VIDEO_ID, MIADS_BC_IS_DEPUTY,
                YUKI_ORDER_DELIVERY_URL, YUKI_ORDER_NOTIFY_DELIVERY_URL, YUKI_ORDER_QUERY_UNDELIVERED_URL, YUKI_ANALYTICS_URL;
    }

    /**
     * Synchronized because callbacks may arrive on threads other than the test's while the test
     * reads the list.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * The default recorder, whose orderId every Recorder's onCreateOrderId updates.
     */
    protected final Recorder recorder = new Recorder();
    protected OrderServer orderServer;
    protected QuaneFenManager mgr;
    /**
     * The game activity built by start; it stays null when a test calls init alone.
     */
    protected Activity activity;

    @Before
    public void defaults() throws IOException {
        // A new server per test, so received() counts only this test's requests.
        orderServer = new OrderServer(0);
        BuildConfig.YUKI_PLUGINS = MI_PLUGINS;
        BuildConfig.SCREEN_ORIENTATION_PORTRAIT = "false";
        BuildConfig.MIADS_BC_APP_ID = "2882303761520000001";
        // One chained assignment gives the splash, native, insert and deputy settings the same
        // value, so of the ad slots only video gets an id.
        BuildConfig.MIADS_BC_SPLASH_ID = BuildConfig.MIADS_BC_NATIVE_ID = BuildConfig.MIADS_BC_INSERT_ID = BuildConfig.MIADS_BC_IS_DEPUTY = "";
        BuildConfig.MIADS_BC_VIDEO_ID = "video-slot";
        // The order and analytics URLs all point at this test's OrderServer, so the library's real
        // HTTP traffic can be counted with received().
        BuildConfig.YUKI_ORDER_DELIVERY_URL = orderServer.url("/delivery");
        BuildConfig.YUKI_ORDER_NOTIFY_DELIVERY_URL = orderServer.url("/notifyDelivery");
        BuildConfig.YUKI_ORDER_QUERY_UNDELIVERED_URL = orderServer.url("/queryUndelivered");
        BuildConfig.YUKI_ANALYTICS_URL = orderServer.url("/analytics");
    }

    /**
     * The manager outlives a test; dropping it lets the next test's Application set up a new one.
     */
    @After
    public void stop() throws Exception {
        orderServer.stop();
        // Without this, the next test would find the previous test's manager.
        dropManager();
    }

    private static void dropManager() throws Exception {
        // Clearing the private static _ins lets the next QuaneFenManager.ins() build a new
        // instance; renaming that field breaks every test here at runtime.
        Field ins = QuaneFenManager.class.getDeclaredField("_ins");
        ins.setAccessible(true);
        ins.set(null, null);
    }

    /**
     * A new manager set up from BuildConfig, as the game's Application does.
     */
    protected QuaneFenManager init() throws Exception {
        // Dropped first, so init never reuses a manager already built by the Application or by an
        // earlier call.
        dropManager();
        // Passes BuildConfig.class, so the new manager sees the static values as they are now.
        mgr = QuaneFenManager.ins().init(RuntimeEnvironment.getApplication(), BuildConfig.class);
        return mgr;
    }

    /**
     * init, then what InitActivity does on agreement, then the game activity's onCreate.
     */
    protected QuaneFenManager start() throws Exception {
        init();
        // The ad control is chosen before any plugin hears of the agreement. The continuation
        // passed to onPolicyAgree is empty, so doInitNext does nothing here.
        mgr.selectAdControl();
        for (IPlugin plugin : mgr.getPlugins()) {
            plugin.onPolicyAgree(() -> { });
        }
        // Runs the main-thread work posted so far, so the plugins' agreement handling finishes
        // before the activity exists.
        idle();
        // A bare Activity serves as the game activity; setup() runs its create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mgr.onCreateActivity(activity);
        idle();
        return mgr;
    }

    protected AuthAccountInfo signIn() {
        // Returns recorder.account right away, so it relies on onSuccess having run during signIn;
        // otherwise the result is null or left over from an earlier sign-in.
        mgr.signIn(recorder);
        return recorder.account;
    }

    /**
     * Buys the product with the billing stand-in set to paid, the order server told of the
     * payment as the order is created; returns the order id once the game has it.
     */
    protected String payPaid(String productId, float price) {
        // Pay code 0 is what the tests set before a payment they expect to reach onPayComplete.
        MiCommplatform.getInstance().setNextPayCode(0);
        // Read before paying because the anonymous Recorder captures it as an effectively final
        // local.
        String userId = mgr.getSdkPlugin().getUserId();
        // The anonymous Recorder marks the order paid on the server inside onCreateOrderId, before
        // delivery is requested, so the first delivery request already finds the payment.
        // deliveryIsRetriedUntilTheServerHasThePayment tests the opposite order.
        mgr.pay(productId, price, productId + " item", new Recorder() {
            @Override
            public void onCreateOrderId(String orderId) {
                orderServer.paid("mi", userId, mgr.getPayOrderPlugin().getOrder(orderId));
                // super still records the event and sets the harness recorder's orderId for the
                // return below.
                super.onCreateOrderId(orderId);
            }
        }, "", "");
        // Waits on the shared events list, which the anonymous Recorder writes to as well.
        waitFor("onPayComplete:" + productId);
        return recorder.orderId;
    }

    protected static void idle() {
        // Runs only the tasks already due on the main looper; it does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitFor(String event) {
        // Matches the event exactly or as a prefix followed by ':', so "onPayComplete:coin6"
        // matches "onPayComplete:coin6:123" but not "onPayComplete:coin60:123".
        waitFor(() -> events.stream().anyMatch(e -> e.equals(event) || e.startsWith(event + ":")), event);
    }

    protected void waitFor(BooleanSupplier condition, String what) {
        // Ten seconds of wall-clock time; on timeout the assertion message lists every event seen
        // so far.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("waiting for " + what + ", have " + events, System.currentTimeMillis() < end);
            // The looper is pumped each round because callbacks posted to the main thread run only
            // when it is idled; the 10 ms sleep gives the HTTP threads time to answer.
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption ends the wait with an unchecked error instead of being
                // swallowed.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Writes each callback into events as "name:arg:arg".
     */
    @SuppressWarnings("rawtypes")
    public class Recorder implements IDefCallback, IInitListener, ISignInListener, IPayListener, IExitInterface,
            IQueryOwnedPurchasesListener, IAdAllCallBackListener, IReportErrorInfoListener, IPersonalRecommendListener,
            IQueryProductListener, IReqResult {
        /**
         * Last values given to this instance's success callbacks; each stays null until one
         * arrives.
         */
        public AuthAccountInfo account;
        /**
         * Written on the harness's recorder by every Recorder's onCreateOrderId, so on other
         * instances it stays null.
         */
        public String orderId;
        public List<PayCompleteInfo> owned;

        void add(Object... parts) {
            // The first part as it is, then ':' before each further part: add("onPayLimit",
            // "coin6") records "onPayLimit:coin6", and a null part appears as "null".
            StringBuilder event = new StringBuilder(String.valueOf(parts[0]));
            for (int i = 1; i < parts.length; i++) event.append(':').append(parts[i]);
            events.add(event.toString());
        }

        public void onSuccess() { add("onSuccess"); }
        /**
         * onFailure(String) and onFailure(int) both give "onFailure:<value>", so the events alone
         * cannot tell a message from an init code.
         */
        public void onFailure(String msg) { add("onFailure", msg); }
        public void onExit() { add("onExit"); }
        public void onNetworkError() { add("onNetworkError"); }
        public void onFailure(int errCode) { add("onFailure", errCode); }
        /**
         * Keeps the account for signIn() and records the uid under onSignIn.
         */
        public void onSuccess(AuthAccountInfo info) { account = info; add("onSignIn", info.uid); }
        public void onCancel() { add("onCancel"); }
        /**
         * Sets the harness recorder's orderId, not this instance's, so payPaid's anonymous
         * Recorder still updates the value the tests read.
         */
        public void onCreateOrderId(String id) { GameHarness.this.recorder.orderId = id; add("onCreateOrderId", id); }
        public void onPayComplete(String productId, PayCompleteInfo data) { add("onPayComplete", productId, data.orderId); }
        public void onPaySuccess(String id) { add("onPaySuccess", id); }
        public void onPayFailure(String productId, String msg) { add("onPayFailure", productId, msg); }
        public void onHaveUnconsumedProducts() { add("onHaveUnconsumedProducts"); }
        public void onPayCancel(String productId) { add("onPayCancel", productId); }
        public void onPayLimit(String productId, PayLimitInfo info) { add("onPayLimit", productId); }
        /**
         * Records only the count; the list itself is kept in owned for inspection.
         */
        public void onSuccess(List<PayCompleteInfo> list) { owned = list; add("onOwned", list.size()); }
        public void onAdShow() { add("onAdShow"); }
        public void onAdFailed(String errMsg) { add("onAdFailed", errMsg); }
        public void onAdReady() { add("onAdReady"); }
        public void onAdClick() { add("onAdClick"); }
        public void onVideoPlayComplete() { add("onVideoPlayComplete"); }
        public void onAdClose() { add("onAdClose"); }
        public void onError(String tag, String info) { add("onError", tag, info); }
        /**
         * Raw IReqResult, so any response type lands here as onResult with its toString.
         */
        public void onSuccess(Object res) { add("onResult", res); }
        public void onFailure(int code, String msg) { add("onFailure", code, msg); }
    }
}
