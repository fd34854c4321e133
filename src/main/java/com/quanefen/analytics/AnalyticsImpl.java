/*
 * Turns each chargeReport call into one asynchronous HTTP POST. The URL is read from the game's
 * build config in postInjectMgr, and the user id is whatever setUserId last stored. Each report
 * builds an eight-field LinkedHashMap, serialises it with HttpBase.toJson and enqueues it on a new
 * OkHttpClient. Outcomes are only logged, so a failed report is not retried.
 */
package com.quanefen.analytics;

import android.util.Log;

import com.fenrovan.yuki.library.http.HttpBase;
import com.fenrovan.yuki.quanefen.BasePlugin;
import com.fenrovan.yuki.quanefen.ITools;
import com.fenrovan.yuki.quanefen.QuaneFenManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Analytics tools plugin: posts each charge report, with the device id and the user id, as one
 * JSON event to the game's YUKI_ANALYTICS_URL.
 */
public class AnalyticsImpl extends BasePlugin implements ITools {
    private static final String TAG = "AnalyticsImpl";

    /**
     * Set only in postInjectMgr, so chargeReport has no URL before that runs.
     */
    String ANALYTICS_URL;
    /**
     * Null until setUserId runs; the event's userId entry is then null.
     */
    private String userId;

    @Override
    public void postInjectMgr() {
        // The cast requires the build-config value to be a String, and GameHarness.BuildConfig
        // declares it as one.
        ANALYTICS_URL = (String) quaneFenManager.getBuildConfig("YUKI_ANALYTICS_URL");
    }

    @Override
    public QuaneFenManager.PluginType getType() {
        return QuaneFenManager.PluginType.TOOLS;
    }

    @Override
    public boolean enableChargeReport() {
        return true;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void chargeReport(String orderId, String itemName, int price, String currency, float virtualCurrency, String channel) {
        // LinkedHashMap keeps the entries in the order they are put.
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("deviceId", DeviceIdUtil.getDeviceId(quaneFenManager.getApplication()));
        event.put("userId", userId);
        event.put("orderId", orderId);
        event.put("itemName", itemName);
        event.put("price", price);
        event.put("currency", currency);
        event.put("virtualCurrency", virtualCurrency);
        event.put("channel", channel);
        try {
            // Building the body and request and enqueueing share one try, so a malformed
            // ANALYTICS_URL that makes the builder throw is logged below and does not reach the
            // caller.
            RequestBody body = RequestBody.Companion.create(HttpBase.toJson(event), MediaType.Companion.parse("application/json;charset=utf8"));
            Request request = new Request.Builder().url(ANALYTICS_URL).post(body).build();
            // enqueue returns at once and calls back on an OkHttp worker thread, so chargeReport
            // does not wait for the network.
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "chargeReport onFailure: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Log.d(TAG, "chargeReport onResponse: " + response.code());
                    // Closing the response releases its connection, which OkHttp requires even
                    // when the body is not read.
                    response.close();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "chargeReport: Http Exception= " + e);
        }
    }
}
