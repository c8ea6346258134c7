package com.veltatra.client.ads.internals.tracking.core;

import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.AdData;
import com.veltatra.client.ads.internals.entity.ClickPosition;
import com.veltatra.client.ads.internals.listener.AdTrackingListener;
import com.veltatra.client.ads.internals.proto.MobileAdProto530;
import com.veltatra.client.http.HttpClient;
import com.veltatra.client.http.HttpRequest;

/**
 * Reports one ad's show, click and close by calling the ad's tracking URLs of that event
 * (fire-and-forget GETs); click URLs carry the touch coordinates.
 */
public class AdTracker implements AdTrackingListener {

    private final AdData adData;

    private AdTracker(AdData adData) {
        this.adData = adData;
    }

    public void onAdShow() {
        report(AdConstants.TRACK_SHOW, null);
    }

    @Override
    public void onAdClick(ClickPosition position) {
        report(AdConstants.TRACK_CLICK, position);
    }

    @Override
    public void onAdClose() {
        report(AdConstants.TRACK_CLOSE, null);
    }

    private void report(int event, ClickPosition position) {
        report(adData.getAd(), event, position);
    }

    /**
     * GETs every tracking URL of that event id of the ad; with a position, through
     * ClickPosition.appendTo.
     */
    public static void report(MobileAdProto530.Ad ad, int event, ClickPosition position) {
        for (MobileAdProto530.Tracking tracking : ad.getAdTrackingList()) {
            if (tracking.getTrackingEvent() != event) continue;
            for (String url : tracking.getTrackingUrlList()) {
                HttpClient.enqueue(new HttpRequest(position != null ? position.appendTo(url) : url), null, null);
            }
        }
    }

    public static class Builder {
        private AdData adData;

        public Builder adData(AdData adData) {
            this.adData = adData;
            return this;
        }

        public AdTracker build() {
            return new AdTracker(adData);
        }
    }
}
