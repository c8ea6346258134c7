package com.veltatra.client.ads.internals.adviews.interstitial;

import android.view.View;

/**
 * Close button handler; hideAd hides the overlay, reports the close and fires the dismiss
 * callback.
 */
class CloseClickListener implements View.OnClickListener {

    final InterstitialAdView adView;

    CloseClickListener(InterstitialAdView adView) {

        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        adView.hideAd();
    }
}
