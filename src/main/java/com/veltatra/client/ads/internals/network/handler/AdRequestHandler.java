package com.veltatra.client.ads.internals.network.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veltatra.client.ads.internals.adviews.AdRequest;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.network.callback.data.AdDataCallback;
import com.veltatra.client.ads.internals.proto.MobileAdProto530;
import com.veltatra.client.ads.internals.utils.DeviceInfoUtil;
import com.veltatra.client.http.ErrorListener;
import com.veltatra.client.http.HttpClient;
import com.veltatra.client.http.HttpError;
import com.veltatra.client.http.HttpRequest;
import com.veltatra.client.http.HttpResponse;
import com.veltatra.client.http.ResponseListener;

/**
 * Posts an AdRequest to the ad service as a protobuf MobadsRequest and hands the parsed
 * MobadsResponse, or the failure, to the callback on the main thread.
 */
public class AdRequestHandler {

    public void request(AdRequest adRequest, Context context,
                        final AdDataCallback<MobileAdProto530.MobadsResponse> callback) {
        // Type, size and device are always sent; app id and slot id only when present.
        MobileAdProto530.MobadsRequest.Builder body = MobileAdProto530.MobadsRequest.newBuilder()
                .setAdType(adRequest.getAdType())
                .setWidth(adRequest.getWidth())
                .setHeight(adRequest.getHeight())
                .setDevice(DeviceInfoUtil.getDeviceInfo(context));
        // The host may not have set an app id or slot id; protobuf setters refuse null.
        if (adRequest.getAppId() != null) {
            body.setAppId(adRequest.getAppId());
        }
        if (adRequest.getAdId() != null) {
            body.setAdSlotId(adRequest.getAdId());
        }
        HttpRequest request = new HttpRequest(AdConstants.AD_SERVER_URL, 1);
        // The body is raw protobuf bytes, matching this content type.
        request.setContentType("application/x-protobuf");
        request.setBody(body.build().toByteArray());
        // Both listeners run on the main looper through the handler passed last, so callbacks may
        // touch views.
        HttpClient.enqueue(request, new ResponseListener() {
            @Override
            public void onResponse(HttpResponse response) {
                // Any status but 200 is a failure, even other 2xx codes, and the body is then not
                // parsed.
                if (response.getCode() != 200) {
                    callback.laodDataError("http response error, code=" + response.getCode());
                    return;
                }
                MobileAdProto530.MobadsResponse result;
                try {
                    result = MobileAdProto530.MobadsResponse.parseFrom(response.getBody());
                } catch (Exception e) {
                    // A body that is not a valid MobadsResponse reports the parse message. The ""
                    // + turns a null message into the text "null".
                    callback.laodDataError("" + e.getMessage());
                    return;
                }
                // handleData runs before loadDataCompleted; the error paths call neither.
                callback.handleData(result);
                callback.loadDataCompleted();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(HttpError error) {
                // Network-level failures arrive here, also on the main looper.
                callback.laodDataError(error.getMessage());
            }
        }, new Handler(Looper.getMainLooper()));
    }
}
