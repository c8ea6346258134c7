package com.veltatra.client.ads.internals.entity;

import android.os.Bundle;
import android.os.Parcelable;

import com.veltatra.client.ads.internals.proto.MobileAdProto530;

/**
 * Wraps an ad for the trackers (toAdData) and for intents (toParcelable: a Bundle holding the
 * ad's protobuf bytes under "ad").
 */
public class AdParcelWrapper {

    private final MobileAdProto530.Ad ad;

    public AdParcelWrapper(MobileAdProto530.Ad ad) {
        this.ad = ad;
    }

    public AdData toAdData() {
        return new AdData(ad);
    }

    public Parcelable toParcelable() {
        Bundle bundle = new Bundle();
        // Stores bytes rather than the message, since a Bundle holds byte arrays but not protobuf
        // messages. parseFrom turns them back.
        bundle.putByteArray("ad", ad.toByteArray());
        return bundle;
    }
}
