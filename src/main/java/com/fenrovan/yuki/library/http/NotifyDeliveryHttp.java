/*
 * Posts a NotifyDeliveryReq, serialized to JSON, to the given url and passes the decoded
 * NotifyDeliveryRes, or an error code and message, to the optional callback. Serialization happens
 * synchronously before any network work. The request is then queued with OkHttp, and the answer is
 * handled on its callback thread. The reply is a ResponseJsonData envelope whose Success flag
 * decides between a failure carrying the Data text and a second decode of Data into the result
 * type. The codes are 991010 for JSON problems, 991001 for setup exceptions, 991020 for a network
 * failure, 991021 for a non-2xx status, and 991101 for a server-reported failure.
 */
package com.fenrovan.yuki.library.http;

import android.util.Log;

import com.fenrovan.yuki.entity.NotifyDeliveryReq;
import com.fenrovan.yuki.entity.NotifyDeliveryRes;
import com.fenrovan.yuki.entity.ResponseJsonData;
import com.fenrovan.yuki.quanefen.IReqResult;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NotifyDeliveryHttp extends HttpBase{

    public void reqNotifyDeliveryHttp(String url, NotifyDeliveryReq req, IReqResult<NotifyDeliveryRes> iReqResult) {
        try {
            // toJson comes from HttpBase. A null or empty result stops here with 991010, so no
            // request is sent.
            String reqStr = toJson(req);
            if (reqStr == null || reqStr.isEmpty()) {
                Log.e("Proxy", "reqNotifyDeliveryHttp: req json error.");
                if (iReqResult != null) {
                    iReqResult.onFailure(991010, "req json error");
                }
                return;
            }

            OkHttpClient client = new OkHttpClient();

            // Marks the posted body as JSON for the server.
            MediaType type = MediaType.parse("application/json;charset=utf8");
            RequestBody body = RequestBody.create(reqStr, type);

            // Request.Builder.url throws IllegalArgumentException for a url that is not valid http
            // or https, and the outer catch reports it as 991001.
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            Call call = client.newCall(request);
            // enqueue returns immediately, and the overrides below run later on an OkHttp worker
            // thread, outside this method's try.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("Proxy", "reqNotifyDeliveryHttp onFailure: " + e);
                    if (iReqResult != null) {
                        iReqResult.onFailure(991020, "req fail");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() consumes and closes the body, so it is read once here and reused
                    // for the log line and both decodes.
                    String resultJson = Objects.requireNonNull(response.body()).string();
                    Log.d("Proxy", "reqNotifyDeliveryHttp onResponse: " + response.code() + " resultJson: " + resultJson);
                    // Any status outside 200 to 299 ends as 991021, even when the body holds a
                    // JSON error.
                    if (!response.isSuccessful()) {
                        if (iReqResult != null) {
                            iReqResult.onFailure(991021, "res fail");
                        }
                        return;
                    }

                    ResponseJsonData responseJsonData = toObject(resultJson, ResponseJsonData.class);
                    // An empty or non-JSON body decodes to null and is reported as 991010.
                    if (responseJsonData == null) {
                        Log.e("Proxy", "reqNotifyDeliveryHttp onResponse: json error-> responseJsonData == null");
                        if (iReqResult != null) {
                            iReqResult.onFailure(991010, "res json error");
                        }
                        return;
                    }
                    // When Success is false, Data is handed to the callback as the error message
                    // text rather than decoded.
                    if (!responseJsonData.Success) {
                        if (iReqResult != null) {
                            iReqResult.onFailure(991101, responseJsonData.Data);
                        }
                        return;
                    }

                    // Data is itself a JSON string holding the payload. If it cannot be decoded,
                    // the result is reported as 991010, the same as a bad envelope.
                    NotifyDeliveryRes result = toObject(responseJsonData.Data, NotifyDeliveryRes.class);
                    if (result == null) {
                        Log.e("Proxy", "reqNotifyDeliveryHttp onResponse: json error-> result == null");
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
            Log.e("Proxy", "reqNotifyDeliveryHttp: Http Exception= " + e);
            if (iReqResult != null) {
                iReqResult.onFailure(991001, e.toString());
            }
        }
    }
}
