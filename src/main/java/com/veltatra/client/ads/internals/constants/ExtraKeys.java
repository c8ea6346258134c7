package com.veltatra.client.ads.internals.constants;

/**
 * Intent extra keys shared by the SDK and its download service.
 */
public class ExtraKeys {

    /** A Bundle holding the ad's parcel under "addata". */
    public static final String EXTRA_AD = "extra_ad";
}
