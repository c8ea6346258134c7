package com.veltatra.client.ads.internals.adviews;

/**
 * What one ad request asks for: the app, the ad slot, the kind of ad and its size. Built once
 * with the Builder and sent by AdRequestHandler.
 */
public class AdRequest {

    private final int width;
    private final int height;
    private final int adType;
    private final String appId;
    private final String adId;

    /**
     * Copies the builder's values, so changing the builder afterwards leaves a built request as it
     * is.
     */
    private AdRequest(Builder builder) {
        width = builder.width;
        height = builder.height;
        adType = builder.adType;
        appId = builder.appId;
        adId = builder.adId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAdType() {
        return adType;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * Fields never set stay 0 or null. Build checks nothing, so one builder can make several
     * requests.
     */
    public static class Builder {
        private int width;
        private int height;
        private int adType;
        private String appId;
        private String adId;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * Takes a value such as AdType.AD_BANNER.getValue().
         */
        public Builder ad_Type(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder adId(String adId) {
            this.adId = adId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
