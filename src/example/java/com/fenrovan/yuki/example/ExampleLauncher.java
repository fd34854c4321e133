/*
 * Drives the example's launch flow under Robolectric with the Chinese locale. start() opens the
 * stub order server on BuildConfig's port, calls launch() and stops the server afterwards.
 * launch() builds InitActivity, then loops: it runs the main looper, presses the chosen button on
 * any showing dialog, and builds whatever activity the app asked to start. When nothing was
 * started, it moves the fake clock on one second. The returned list records the activities in the
 * order they started.
 */
package com.fenrovan.yuki.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fenrovan.yuki.activity.InitActivity;
import com.fenrovan.yuki.stub.OrderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the example game as Android would, under Robolectric: the order server, then the
 * launcher activity; agrees to the privacy dialog as a person would and follows each started
 * activity until the game's own is up. Run it with the README's start command; `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ExampleLauncher {

    /**
     * Launches InitActivity, answers the privacy dialog with the given button, and follows the
     * started activities (one simulated second at a time, at most 30) until GameActivity is up.
     * Returns every activity started, in order.
     */
    public static List<Activity> launch(int privacyButton) {
        List<Activity> started = new ArrayList<>();
        started.add(Robolectric.buildActivity(InitActivity.class).setup().get());
        System.out.println("launch: InitActivity");
        // Ends after 30 passes or when the newest activity is GameActivity; only passes that start
        // nothing move the clock.
        for (int second = 0; second < 30 && !(started.get(started.size() - 1) instanceof GameActivity); second++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // isShowing skips the latest dialog once it has been dismissed, so the same dialog is
            // not pressed twice.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("launch: dialog \"" + shadowOf(dialog).getTitle() + "\", pressing " + dialog.getButton(privacyButton).getText());
                dialog.getButton(privacyButton).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                // Nothing was started, so one simulated second passes for delayed posts such as
                // the notice timer, then the loop looks again.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                continue;
            }
            try {
                // Builds the requested activity from the intent's component class name and passes
                // the intent, so the activity sees the same extras.
                Class<? extends Activity> activity = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("launch: " + activity.getSimpleName());
                started.add(Robolectric.buildActivity(activity, next).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    @Test
    public void start() throws IOException {
        OrderServer orderServer = new OrderServer(BuildConfig.ORDER_SERVER_PORT);
        System.out.println("order server: " + orderServer.url("/"));
        try {
            launch(DialogInterface.BUTTON_POSITIVE);
        } finally {
            orderServer.stop();
        }
    }
}
