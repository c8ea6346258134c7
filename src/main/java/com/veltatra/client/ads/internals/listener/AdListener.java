package com.veltatra.client.ads.internals.listener;

/**
 * Host-facing events of a shown ad: shown, clicked, failed with a message, closed.
 */
public interface AdListener {
    /**
     * All four must be implemented; none has a default body.
     */
    void onAdShown();

    void onAdClicked();

    void onAdFailed(String msg);

    void onAdClosed();
}
