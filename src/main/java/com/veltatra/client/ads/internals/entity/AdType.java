package com.veltatra.client.ads.internals.entity;

/**
 * The kinds of ad a request can ask for; getValue() is the ad_type the ad service reads.
 */
public enum AdType {
    /**
     * These numbers travel as ad_type. Reordering the constants is fine; renumbering them is not.
     */
    AD_INTERSTITIAL(1), AD_NATIVE(2), AD_SPLASH(3), AD_BANNER(4);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
