/*
 * Turns AdListener events into BridgeDispatcher calls over the supplied map: id 1 for shown, 2 for
 * clicked, 3 for failed with the message, and 4 for closed.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import com.veltatra.client.ads.internals.listener.AdListener;
import com.veltatra.client.ads.internals.utils.BridgeDispatcher;

import java.util.Map;

public class AdCallbackProxy implements AdListener {

    @Override
    public void onAdClosed() {
        dispatcher.dispatch(4);
    }

    @Override
    public void onAdFailed(String msg) {
        dispatcher.dispatch(3, msg);
    }

    @Override
    public void onAdShown() {
        dispatcher.dispatch(1);
    }

    @Override
    public void onAdClicked() {
        dispatcher.dispatch(2);
    }

    protected final BridgeDispatcher dispatcher;


    public AdCallbackProxy(Map adLister) {
        this.dispatcher = new BridgeDispatcher(adLister);
    }
}
