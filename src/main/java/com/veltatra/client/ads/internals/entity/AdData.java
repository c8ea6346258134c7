package com.veltatra.client.ads.internals.entity;

import com.veltatra.client.ads.internals.proto.MobileAdProto530;

/**
 * One ad as the trackers hold it.
 */
public class AdData {

    private final MobileAdProto530.Ad ad;

    public AdData(MobileAdProto530.Ad ad) {
        // Keeps the given ad itself. Built protobuf messages cannot be changed, so sharing it is
        // enough.
        this.ad = ad;
    }

    public MobileAdProto530.Ad getAd() {
        return ad;
    }
}
