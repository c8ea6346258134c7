package com.veltatra.client.ads.internals.entity;

import com.veltatra.client.ads.internals.proto.MobileAdProto530;

/**
 * A fetched video ad: the facts of its first material, where its video is cached, and the ad it
 * came from. cacheStatus: 5 requested at init or load, 4 requested to show at once, 6 shown.
 */
public class AdBean {

    /**
     * Plain holder. Setters store values as given, with no checks or copies, and unset fields stay
     * null, 0 or false.
     */
    private MobileAdProto530.Ad ad;
    private String adKey;
    private int adListFlag;
    private int adType;
    private String videoUrl;
    /**
     * Where the video is cached. Read it together with videoCached rather than assuming the file
     * is there.
     */
    private String videoPath;
    private boolean videoCached;
    private String landingUrl;
    /**
     * clickUrl opens in the download info page; landingUrl opens in the landing page after the
     * video.
     */
    private String clickUrl;
    private String packageName;
    private String apkDownloadUrl;
    private String brandName;
    private int buttonType;
    /**
     * Takes any int; nothing here limits it to the 4, 5 and 6 of the class comment.
     */
    private int cacheStatus;
    private int playType;
    private String createTime;

    public MobileAdProto530.Ad getAd() {
        return ad;
    }

    public void setAd(MobileAdProto530.Ad ad) {
        this.ad = ad;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public int getAdListFlag() {
        return adListFlag;
    }

    public void setAdListFlag(int adListFlag) {
        this.adListFlag = adListFlag;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean isVideoCached() {
        return videoCached;
    }

    public void setVideoCached(boolean videoCached) {
        this.videoCached = videoCached;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApkDownloadUrl() {
        return apkDownloadUrl;
    }

    public void setApkDownloadUrl(String apkDownloadUrl) {
        this.apkDownloadUrl = apkDownloadUrl;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    public int getCacheStatus() {
        return cacheStatus;
    }

    public void setCacheStatus(int cacheStatus) {
        this.cacheStatus = cacheStatus;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
