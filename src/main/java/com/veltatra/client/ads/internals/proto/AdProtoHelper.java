package com.veltatra.client.ads.internals.proto;

import android.app.Activity;

import com.google.protobuf.InvalidProtocolBufferException;
import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.utils.DeviceInfoUtil;
import com.veltatra.client.ads.internals.utils.LogUtil;

/**
 * Builds the ad service's request and reads its answer into an AdBean; keeps the request id, error
 * code and cache switch of the last answer.
 */
public class AdProtoHelper {

    private static final AdProtoHelper instance = new AdProtoHelper();

    private String requestId;
    private long errorCode;
    private boolean cacheSwitch;

    private AdProtoHelper() {
    }

    public static AdProtoHelper getInstance() {
        return instance;
    }

    public byte[] getRequestByte(Activity activity, String appId, String adSlotId, String ip) {
        MobileAdProto530.Device device = AdManager.getInstance().deviceInfo;
        if (device == null) {
            device = DeviceInfoUtil.getDeviceInfo(activity);
        }
        return MobileAdProto530.MobadsRequest.newBuilder()
                .setAppId(appId)
                .setAdSlotId(adSlotId)
                .setClientIp(ip)
                .setDevice(device)
                .build().toByteArray();
    }

    /**
     * Fills the bean from the answer's first ad; an empty ad list without an error code sets
     * adListFlag 1 (an error code comes without ads and is the caller's to report).
     */
    public void getVideoBean(AdBean bean, byte[] body) {
        MobileAdProto530.MobadsResponse response;
        try {
            response = MobileAdProto530.MobadsResponse.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            LogUtil.error("bad ad response", e);
            requestId = null;
            errorCode = -1;
            return;
        }
        requestId = response.getRequestId();
        errorCode = response.getErrorCode();
        cacheSwitch = response.getCacheSwitch();
        if (response.getAdsCount() == 0) {
            bean.setAdListFlag(errorCode == 0 ? 1 : 0);
            return;
        }
        MobileAdProto530.Ad ad = response.getAds(0);
        MobileAdProto530.MaterialMeta meta = ad.getMetaGroupCount() > 0
                ? ad.getMetaGroup(0) : MobileAdProto530.MaterialMeta.getDefaultInstance();
        bean.setAd(ad);
        bean.setAdKey(ad.getAdKey());
        bean.setAdType(meta.getCreativeType().getNumber());
        bean.setVideoUrl(meta.hasVideoUrl() ? meta.getVideoUrl() : null);
        bean.setLandingUrl(meta.hasLandingUrl() ? meta.getLandingUrl() : null);
        bean.setClickUrl(meta.hasClickUrl() ? meta.getClickUrl() : null);
        bean.setPackageName(meta.hasAppPackage() ? meta.getAppPackage() : null);
        bean.setApkDownloadUrl(meta.hasApkUrl() ? meta.getApkUrl() : null);
        bean.setBrandName(meta.hasBrandName() ? meta.getBrandName() : null);
        bean.setButtonType(meta.getButtonType());
    }

    public String getRequestId() {
        return requestId;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public boolean isCacheSwitch() {
        return cacheSwitch;
    }
}
