package com.veltatra.client.ads.internals.listener;

/**
 * The interstitial's callbacks to its host: load started, failed, shown, dismissed, clicked.
 */
public interface AdEventListener {

    /**
     * Hosts must implement all five; none has a default body.
     */
    void onAdLoadStart();

    void onAdFailed(String msg);

    void onAdPresent();

    void onAdDismissed();

    void onAdClick();
}
