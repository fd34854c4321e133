/*
 * Drives the example game's launch through ExampleLauncher under Robolectric and checks which
 * activities start, in order, when the privacy dialog is accepted or declined. It also checks the
 * timing of LandJKGGActivity and the portrait sequence. Each test relies on GameHarness for fresh
 * BuildConfig defaults and for dropping the manager afterwards.
 */
package com.fenrovan.yuki.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.fenrovan.yuki.example.ExampleLauncher;
import com.fenrovan.yuki.example.GameActivity;
import com.fenrovan.yuki.quanefen.GameHarness;
import com.fenrovan.yuki.quanefen.QuaneFenManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The launch flow of the example game (its Application sets the library up; Chinese locale, so the
 * health notice is on).
 */
@Config(qualifiers = "zh-rCN")
public class LaunchTest extends GameHarness {

    /**
     * Maps the started activities to their classes, so a whole launch sequence compares with one
     * assertEquals.
     */
    private static List<Class<?>> classes(List<Activity> started) {
        return started.stream().map(Object::getClass).collect(Collectors.toList());
    }

    @Test
    public void launchWalksFromInitActivityToTheSignedInGame() {
        // BUTTON_POSITIVE is the answer ExampleLauncher gives the privacy dialog; the landscape
        // chain should end in GameActivity.
        List<Activity> started = ExampleLauncher.launch(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(InitActivity.class, LandSplashActivity.class, LandPrivacyPolicyActivity.class,
                LandJKGGActivity.class, GameActivity.class), classes(started));
        // A video ad being available and a user id being set show that the ads and the SDK were
        // initialised during the launch.
        assertTrue(QuaneFenManager.ins().getAdsPlugin().get("miads").hasVideoAd());
        assertNotNull(QuaneFenManager.ins().getSdkPlugin().getUserId());
    }

    @Test
    public void declinedPrivacyFinishesWithoutInitialising() {
        // Declining leaves only the first activity, which is finishing, and the ad plugin reports
        // no video ad, so initialisation never ran.
        List<Activity> started = ExampleLauncher.launch(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, started.size());
        assertTrue(started.get(0).isFinishing());
        assertFalse(QuaneFenManager.ins().getAdsPlugin().get("miads").hasVideoAd());
    }

    @Test
    public void healthNoticeWaitsItsSecondsThenGoesOn() {
        // Started directly, outside the launch chain, so only its own timer acts.
        Activity notice = Robolectric.buildActivity(LandJKGGActivity.class).setup().get();
        // Idles one second short of getTimeJKGG, so nothing may start yet; if that returned 3,
        // this idles 2 seconds and the next line supplies the third.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(QuaneFenManager.ins().getTimeJKGG() - 1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the full time has passed, LandPrivacyPolicyActivity starts and the notice finishes
        // itself.
        assertEquals(LandPrivacyPolicyActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void portraitSettingGivesThePortraitScreens() throws Exception {
        // Set before init so the new manager sees it; @Before resets it to "false" for the other
        // tests.
        BuildConfig.SCREEN_ORIENTATION_PORTRAIT = "true";
        // Re-initialising replaces the manager that the Application built with the landscape
        // default.
        init();
        // The expected portrait chain has no counterpart of LandJKGGActivity.
        assertEquals(Arrays.asList(InitActivity.class, PorSplashActivity.class, PorPrivacyPolicyActivity.class, GameActivity.class),
                classes(ExampleLauncher.launch(DialogInterface.BUTTON_POSITIVE)));
    }
}
