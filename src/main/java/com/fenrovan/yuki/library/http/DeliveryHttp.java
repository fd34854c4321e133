/*
 * Sends an asynchronous GET that asks the server about one order, with the channel name as
 * "platform" and the order id as "cpOrderId" query parameters. The outcome goes to the optional
 * callback. Setup errors are reported at once from the catch block, while network, status and
 * decoding results arrive later on OkHttp's callback thread. The reply is decoded twice: first
 * into a ResponseJsonData envelope whose Success flag picks the branch, then its Data string into
 * a DeliveryRes.
 */
package com.fenrovan.yuki.library.http;

import android.util.Log;

import com.fenrovan.yuki.entity.DeliveryRes;
import com.fenrovan.yuki.entity.ResponseJsonData;
import com.fenrovan.yuki.quanefen.IReqResult;
import com.fenrovan.yuki.quanefen.QuaneFenManager;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DeliveryHttp extends HttpBase{

    /**
     * Failure codes: 991010 for a missing order id or undecodable JSON, 991001 for exceptions
     * while building or queueing the call, 991020 for a network failure, 991021 for a non-2xx
     * status, and 991101 when the envelope reports failure.
     */
    public void reqDeliveryHttp(String url, String cpOrderId, IReqResult<DeliveryRes> iReqResult) {
        try {
            // An empty order id is rejected before any request is built. The callback is optional,
            // so every report is guarded by a null check.
            if (cpOrderId == null || cpOrderId.isEmpty()) {
                Log.e("Proxy", "reqDeliveryHttp: req cpOrderId == null. " + cpOrderId);
                if (iReqResult != null) {
                    iReqResult.onFailure(991010, "req error");
                }
                return;
            }

            // HttpUrl.parse returns null for a malformed url, so requireNonNull turns that into a
            // NullPointerException, which the catch below reports as 991001.
            HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(url)).newBuilder()
                    .addQueryParameter("platform", QuaneFenManager.ins().getChannelName())
                    .addQueryParameter("cpOrderId", cpOrderId);

            OkHttpClient client = new OkHttpClient();

            Request req = new Request.Builder()
                    .url(urlBuilder.build())
                    .get()
                    .build();

            Call call = client.newCall(req);
            // enqueue returns at once, and the methods below run later on an OkHttp worker thread.
            // The listener must not assume the main thread, and exceptions thrown there are not
            // caught by this method's try.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("Proxy", "reqDeliveryHttp onFailure: " + e);
                    if (iReqResult != null) {
                        iReqResult.onFailure(991020, "req fail");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body and closes it, so the body is read once,
                    // before the status check, and reused for logging and decoding.
                    String resultJson = Objects.requireNonNull(response.body()).string();
                    Log.d("Proxy", "reqDeliveryHttp onResponse: " + response.code() + " resultJson: " + resultJson);
                    // isSuccessful is true only for codes 200 to 299. For example, a 404 that
                    // carries a JSON body still ends as 991021 without being decoded.
                    if (!response.isSuccessful()) {
                        if (iReqResult != null) {
                            iReqResult.onFailure(991021, "res fail");
                        }
                        return;
                    }

                    ResponseJsonData responseJsonData = toObject(resultJson, ResponseJsonData.class);
                    // An empty or non-JSON body decodes to null and is reported as 991010.
                    if (responseJsonData == null) {
                        Log.e("Proxy", "reqDeliveryHttp onResponse: json error-> responseJsonData == null");
                        if (iReqResult != null) {
                            iReqResult.onFailure(991010, "res json error");
                        }
                        return;
                    }
                    // On a server-reported failure, the envelope's Data text is passed on as the
                    // error message instead of being decoded.
                    if (!responseJsonData.Success) {
                        if (iReqResult != null) {
                            iReqResult.onFailure(991101, responseJsonData.Data);
                        }
                        return;
                    }

                    // Data carries the payload as a JSON string, decoded here a second time into
                    // the typed result.
                    DeliveryRes result = toObject(responseJsonData.Data, DeliveryRes.class);
                    if (result == null) {
                        Log.e("Proxy", "reqDeliveryHttp onResponse: json error-> result == null");
                        if (iReqResult != null) {
                            iReqResult.onFailure(991010, "res json error");
                        }
                        return;
                    }

                    if (iReqResult != null) {
                        iReqResult.onSuccess(result);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Proxy", "reqDeliveryHttp: Http Exception= " + e);
            if (iReqResult != null) {
                iReqResult.onFailure(991001, e.toString());
            }
        }
    }
}
