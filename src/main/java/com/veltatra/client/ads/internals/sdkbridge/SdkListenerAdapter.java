package com.veltatra.client.ads.internals.sdkbridge;

import com.veltatra.client.ads.internals.listener.AdEventListener;
import com.veltatra.client.ads.internals.utils.BridgeDispatcher;

import java.util.Map;

/**
 * Forwards AdEventListener callbacks to a map-based listener through BridgeDispatcher, using fixed
 * ids: 1 present, 2 click, 3 failed, 4 dismissed, 5 load start.
 */
public class SdkListenerAdapter implements AdEventListener {

    private final BridgeDispatcher dispatcher;

    public SdkListenerAdapter(Map adListener) {
        this.dispatcher = new BridgeDispatcher(adListener);
    }

    @Override
    public void onAdPresent() {
        dispatcher.dispatch(1);
    }

    @Override
    public void onAdClick() {
        dispatcher.dispatch(2);
    }

    @Override
    public void onAdFailed(String msg) {
        dispatcher.dispatch(3, msg);
    }

    @Override
    public void onAdDismissed() {
        dispatcher.dispatch(4);
    }

    @Override
    public void onAdLoadStart() {
        dispatcher.dispatch(5);
    }
}
