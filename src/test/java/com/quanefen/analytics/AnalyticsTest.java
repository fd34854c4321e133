/*
 * Checks that a paid and consumed order yields an analytics event, which OrderServer records as a
 * POST /analytics with a JSON body. It also checks DeviceIdUtil's rules: a known bad Android ID
 * counts as none, a generated device id is kept, and a passing Android ID is used as is. Its MD5,
 * random id and locale helpers are covered too.
 */
package com.quanefen.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.fenrovan.yuki.quanefen.GameHarness;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

public class AnalyticsTest extends GameHarness {

    @Test
    public void chargeReportReachesTheAnalyticsReceiverWithDeviceAndUserIds() throws Exception {
        start();
        signIn();
        // The analytics user id, not the MI uid from signIn, must appear as userId in the event.
        mgr.setAnalyticsUserId("player-7");
        String orderId = payPaid("coin6", 6f);
        mgr.consumeOwnedPurchase(orderId, orderId);
        // The event may arrive after consumeOwnedPurchase returns, so the test polls the server's
        // request log until it appears.
        waitFor(() -> orderServer.received().stream().anyMatch(r -> r.startsWith("POST /analytics")), "analytics event");
        String request = orderServer.received().stream().filter(r -> r.startsWith("POST /analytics")).findFirst().get();
        // Each logged entry is method, URI and body joined by spaces, so cutting the fixed prefix
        // leaves the JSON body; this holds only while the URI has no query.
        JsonObject event = JsonParser.parseString(request.substring("POST /analytics ".length())).getAsJsonObject();
        assertEquals(DeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication()), event.get("deviceId").getAsString());
        assertEquals("player-7", event.get("userId").getAsString());
        assertEquals(orderId, event.get("orderId").getAsString());
        // A price of 6f is sent as 600, in hundredths, with currency CNY and channel mi.
        assertEquals(600, event.get("price").getAsInt());
        assertEquals("CNY", event.get("currency").getAsString());
        assertEquals("mi", event.get("channel").getAsString());
    }

    @Test
    public void deviceIdIsKeptAndTheKnownBadAndroidIdCountsAsNone() {
        Context context = RuntimeEnvironment.getApplication();
        // The test method name calls this value the known bad Android ID. getAndroidId must give
        // null for it, so a device id is generated instead.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertNull(DeviceIdUtil.getAndroidId(context));
        String deviceId = DeviceIdUtil.getDeviceId(context);
        assertEquals(36, deviceId.length());
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Once made, the device id is kept, and a valid Android ID set afterwards does not change
        // it.
        assertEquals(deviceId, DeviceIdUtil.getDeviceId(context));
    }

    @Test
    public void deviceIdTakesAValidAndroidId() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        assertEquals("0123456789abcdef", DeviceIdUtil.getDeviceId(context));
        // The MD5 form is v2_ followed by the uppercased MD5 of the Android ID.
        assertEquals("v2_" + DeviceIdUtil.md5("0123456789abcdef").toUpperCase(), DeviceIdUtil.getAndroidId_MD5(context));
    }

    @Test
    public void md5AndLocaleIdentifier() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DeviceIdUtil.md5("abc"));
        // md5 gives lowercase hex for "abc" and an empty string for empty input rather than a
        // digest.
        assertEquals("", DeviceIdUtil.md5(""));
        // The random id is u_ followed by 32 uppercase hex digits.
        assertTrue(DeviceIdUtil.getRandomUUID_MD5().matches("u_[0-9A-F]{32}"));
        Locale before = Locale.getDefault();
        try {
            // A zh-Hans-CN locale must give zh_CN, leaving out the script. The finally block
            // restores the default locale so later tests are unaffected.
            Locale.setDefault(new Locale.Builder().setLanguage("zh").setRegion("CN").setScript("Hans").build());
            assertEquals("zh_CN", DeviceIdUtil.getLocaleIdentifier());
        } finally {
            Locale.setDefault(before);
        }
    }
}
