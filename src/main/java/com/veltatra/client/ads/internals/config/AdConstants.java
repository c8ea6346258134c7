package com.veltatra.client.ads.internals.config;

/**
 * Fixed values of the image-ad requests: the ad service address, the size asked for, the
 * success code and the tracking event ids (1 shown, 2 closed, 3 clicked).
 */
public class AdConstants {

    /**
     * AdRequestHandler posts every ad request to this address.
     */
    public static final String AD_SERVER_URL = "http://api.example/api/def";
    public static final int SUCCESS_CODE = 0;
    /**
     * Size asked for: 600 by 500, a 6:5 shape.
     */
    public static final int AD_WIDTH = 600;
    public static final int AD_HEIGHT = 500;

    public static final int TRACK_SHOW = 1;
    public static final int TRACK_CLOSE = 2;
    public static final int TRACK_CLICK = 3;
}
