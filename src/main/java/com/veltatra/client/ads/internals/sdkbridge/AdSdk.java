package com.veltatra.client.ads.internals.sdkbridge;

import android.app.Activity;

import java.util.Map;

/**
 * What the host calls on an interstitial ad: request it over an activity, load, show, hide and
 * query it, destroy it.
 */
public interface AdSdk {

    void requestAd(Activity activity, Map params);

    void destroy();

    void hideAd();

    void showAd();

    boolean isAdClosed();

    void loadAd();

    boolean isAdReady();
}
