package com.veltatra.client.ads.internals.adviews.interstitial;

import android.view.View;

import com.veltatra.client.ads.internals.proto.MobileAdProto530;
import com.veltatra.client.ads.internals.tracking.core.AdTracker;
import com.veltatra.client.ads.internals.utils.AdClickHandler;

/**
 * Handles a tap on one ad page: reports the click with the last touch coordinates, notifies the
 * listener, then opens the ad target.
 */
class AdClickListener implements View.OnClickListener {

    final InterstitialAdView adView;
    final MobileAdProto530.MaterialMeta metaGroup;
    final AdTracker tracker;
    final MobileAdProto530.Ad ad;

    AdClickListener(InterstitialAdView adView,
                    MobileAdProto530.MaterialMeta metaGroup, AdTracker tracker,
                    MobileAdProto530.Ad ad) {
        this.adView = adView;
        this.metaGroup = metaGroup;
        this.tracker = tracker;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        // Without material there is no click target, so nothing is reported.
        if (metaGroup == null) {
            return;
        }
        if (tracker != null) {
            tracker.onAdClick(adView.touchTrack);
        }
        if (adView.adListener != null) {
            adView.adListener.onAdClick();
        }
        AdClickHandler.handleClick(adView.context, metaGroup.getInteractionType(),
                metaGroup.getClickUrl(), metaGroup.getAppPackage(), ad, adView.touchTrack);
    }
}
