package com.veltatra.client.ads.internals.network.loader;

import android.content.Context;

import com.veltatra.client.ads.internals.adviews.AdRequest;
import com.veltatra.client.ads.internals.network.callback.data.AdDataCallback;
import com.veltatra.client.ads.internals.network.handler.AdRequestHandler;
import com.veltatra.client.ads.internals.proto.MobileAdProto530;

/**
 * Starts one ad load: tells the callback that loading starts, then lets the handler send the
 * request and answer the callback.
 */
public class AdRequestLoader {

    private AdRequestHandler requestHandler;
    private AdDataCallback<MobileAdProto530.MobadsResponse> dataCallback;

    public void setRequestHandler(AdRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    public void setDataCallback(AdDataCallback<MobileAdProto530.MobadsResponse> dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void load(AdRequest request, Context context) {
        dataCallback.startToLoadData();
        requestHandler.request(request, context, dataCallback);
    }
}
