/*
 * Asks the server, with an asynchronous GET, for the undelivered items of one user, sending the
 * channel name as "platform" and the user id as "userId" query parameters. Validation and URL
 * building run synchronously, and any exception there is reported as 991001. The response is
 * handled on OkHttp's callback thread. The body is first decoded into a ResponseJsonData envelope,
 * and when its Success flag is set, its Data string is decoded again into a QueryUndeliveredRes
 * for the callback. Every report goes through a null check, so the callback may be omitted.
 */
package com.fenrovan.yuki.library.http;

import android.util.Log;

import com.fenrovan.yuki.entity.QueryUndeliveredRes;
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

public class QueryUndeliveredHttp extends HttpBase{

    public void reqQueryUndelivered(String url, String userId, IReqResult<QueryUndeliveredRes> iReqResult) {
        // Logged before validation, so calls with a null or empty user id appear here too.
        Log.d("Proxy", "reqQueryUndelivered: platform= " + QuaneFenManager.ins().getChannelName() + ", userId= " + userId );
        try {
            // A null or empty user id fails with 991010 before any URL is built or request sent.
            if (userId == null || userId.isEmpty()) {
                Log.e("Proxy", "reqQueryUndelivered: req userId == null. ");
                if (iReqResult != null) {
                    iReqResult.onFailure(991010, "req error");
                }
                return;
            }

            // A url that HttpUrl.parse cannot read yields null, and requireNonNull turns it into
            // an exception that the catch reports as 991001. The query values are percent-encoded
            // by addQueryParameter.
            HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(url)).newBuilder()
                    .addQueryParameter("platform", QuaneFenManager.ins().getChannelName())
                    .addQueryParameter("userId", userId);

            OkHttpClient client = new OkHttpClient();

            Request req = new Request.Builder()
                    .url(urlBuilder.build())
                    .get()
                    .build();

            Call call = client.newCall(req);
            // The overrides run later on an OkHttp worker thread, so results reach the callback
            // off the calling thread, and exceptions thrown there skip this method's catch.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("Proxy", "reqQueryUndelivered onFailure: " + e);
                    if (iReqResult != null) {
                        iReqResult.onFailure(991020, "req fail");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads and closes the body in one step, so the text is kept in
                    // resultJson for logging and decoding.
                    String resultJson = Objects.requireNonNull(response.body()).string();
                    Log.d("Proxy", "reqQueryUndelivered onResponse: " + response.code() + " resultJson: " + resultJson);
                    // Statuses outside 200 to 299 are reported as 991021 without looking at the
                    // body.
                    if (!response.isSuccessful()) {
                        if (iReqResult != null) {
                            iReqResult.onFailure(991021, "res fail");
                        }
                        return;
                    }

                    ResponseJsonData responseJsonData = toObject(resultJson, ResponseJsonData.class);
                    // An empty or non-JSON body decodes to null and is reported as 991010.
                    if (responseJsonData == null) {
                        Log.e("Proxy", "reqQueryUndelivered onResponse: json error-> responseJsonData == null");
                        if (iReqResult != null) {
                            iReqResult.onFailure(991010, "res json error");
                        }
                        return;
                    }
                    // A false Success flag passes the envelope's Data text through as the failure
                    // message, with code 991101.
                    if (!responseJsonData.Success) {
                        if (iReqResult != null) {
                            iReqResult.onFailure(991101, responseJsonData.Data);
                        }
                        return;
                    }

                    // The payload arrives as a JSON string inside Data and is decoded a second
                    // time. A null result is reported as 991010.
                    QueryUndeliveredRes result = toObject(responseJsonData.Data, QueryUndeliveredRes.class);
                    if (result == null) {
                        Log.e("Proxy", "reqQueryUndelivered onResponse: json error-> result == null");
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
            Log.e("Proxy", "reqQueryUndelivered: Http Exception= " + e);
            if (iReqResult != null) {
                iReqResult.onFailure(991001, e.toString());
            }
        }
    }
}
