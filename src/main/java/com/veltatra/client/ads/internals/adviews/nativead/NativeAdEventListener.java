package com.veltatra.client.ads.internals.adviews.nativead;

import android.content.Context;
import android.view.View;

import com.veltatra.client.ads.internals.entity.ClickPosition;
import com.veltatra.client.ads.internals.listener.NativeEventListener;
import com.veltatra.client.ads.internals.proto.MobileAdProto530;
import com.veltatra.client.ads.internals.tracking.core.AdTracker;
import com.veltatra.client.ads.internals.utils.AdClickHandler;

/**
 * Events of one native ad: the display is reported through its tracker; a click is reported with
 * its position and then opens the ad target.
 */
class NativeAdEventListener implements NativeEventListener {

    final Context context;
    final MobileAdProto530.Ad ad;
    final MobileAdProto530.MaterialMeta metaGroup;
    final AdTracker tracker;

    NativeAdEventListener(Context context, MobileAdProto530.Ad ad,
                          MobileAdProto530.MaterialMeta metaGroup, AdTracker tracker) {
        this.context = context;
        this.ad = ad;
        this.metaGroup = metaGroup;
        this.tracker = tracker;
    }

    @Override
    public void handleDisplayEvent(View view) {
        // Reports on every call, and nothing here stops a repeat.
        tracker.onAdShow();
    }

    @Override
    public void handleClick(View view, ClickPosition position) {
        // The tracker hears the click before the target opens, and both get the same position.
        tracker.onAdClick(position);
        AdClickHandler.handleClick(context, metaGroup.getInteractionType(),
                metaGroup.getClickUrl(), metaGroup.getAppPackage(), ad, position);
    }
}
