package com.veltatra.client.ads.internals.adviews.nativead;

import android.app.Activity;

import com.veltatra.client.ads.internals.adviews.AdRequest;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.AdCreationData;
import com.veltatra.client.ads.internals.entity.AdParcelWrapper;
import com.veltatra.client.ads.internals.entity.AdType;
import com.veltatra.client.ads.internals.entity.RenderData;
import com.veltatra.client.ads.internals.network.callback.data.AdDataCallback;
import com.veltatra.client.ads.internals.network.handler.AdRequestHandler;
import com.veltatra.client.ads.internals.network.loader.AdRequestLoader;
import com.veltatra.client.ads.internals.proto.MobileAdProto530;
import com.veltatra.client.ads.internals.sdkbridge.SdkListener;
import com.veltatra.client.ads.internals.tracking.core.AdTracker;
import com.veltatra.client.ads.internals.utils.AdClickHandler;
import com.veltatra.client.ads.internals.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads for one ad id and hands them to the host's listener as NativeAd objects, each
 * with its fields as JSON render data and its own event listener. Failures go to onNativeFailed.
 */
class NativeAdCore {

    private final Activity activity;
    /**
     * Called without null checks, so it must be set.
     */
    private final SdkListener sdkListener;
    private final AdRequest adRequest;
    private final AdRequestLoader adRequester;

    NativeAdCore(Activity activity, String adId, SdkListener sdkListener) {
        this.activity = activity;
        this.sdkListener = sdkListener;
        // Built once, so every loadNativeAd sends this same request.
        adRequest = new AdRequest.Builder().width(AdConstants.AD_WIDTH).height(AdConstants.AD_HEIGHT).ad_Type(AdType.AD_NATIVE.getValue()).appId(AdClickHandler.getAppId(activity)).adId(adId).build();
        adRequester = new AdRequestLoader();
        adRequester.setRequestHandler(new AdRequestHandler());
        adRequester.setDataCallback(new NativeLoadCallback());
    }

    void loadNativeAd() {
        // Each call starts a new load, and its results arrive through NativeLoadCallback.
        adRequester.load(adRequest, activity);
    }

    /**
     * Makes one NativeAd per ad that has material; its render data holds the key and the first
     * material's fields.
     */
    private List<NativeAd> createAds(List<MobileAdProto530.Ad> ads) throws Exception {
        List<NativeAd> nativeAds = new ArrayList<NativeAd>();
        for (MobileAdProto530.Ad ad : ads) {
            // Ads without material are dropped, so the list may be shorter than the response.
            if (ad.getMetaGroupCount() == 0) continue;
            // Only the first material is read, and any others are ignored.
            MobileAdProto530.MaterialMeta meta = ad.getMetaGroup(0);
            JSONObject json = new JSONObject();
            json.put("ad_key", ad.getAdKey());
            json.put("creative_type", meta.getCreativeType().getNumber());
            json.put("interaction_type", meta.getInteractionType().getNumber());
            json.put("click_url", meta.getClickUrl());
            json.put("app_package", meta.getAppPackage());
            json.put("brand_name", meta.getBrandName());
            // The image list becomes a JSON array in the same order.
            json.put("image_src", new JSONArray(meta.getImageSrcList()));
            RenderData renderData = new RenderData();
            renderData.jsonText = json.toString();
            AdCreationData creationData = new AdCreationData();
            creationData.renderData = renderData;
            NativeAd nativeAd = new NativeAd();
            nativeAd.setAdCreationData(creationData);
            // Wall-clock milliseconds at creation.
            nativeAd.createdDate = System.currentTimeMillis();
            // Each ad gets its own tracker, so shows and clicks are counted per ad.
            AdTracker tracker = new AdTracker.Builder().adData(new AdParcelWrapper(ad).toAdData()).build();
            nativeAd.setNativeResponse(new NativeAdEventListener(activity, ad, meta, tracker));
            nativeAds.add(nativeAd);
        }
        return nativeAds;
    }

    class NativeLoadCallback implements AdDataCallback<MobileAdProto530.MobadsResponse> {
        @Override
        public void startToLoadData() {
        }

        @Override
        public void handleData(MobileAdProto530.MobadsResponse result) {
            if (result.getErrorCode() != AdConstants.SUCCESS_CODE) {
                // A failure code skips createAds entirely.
                sdkListener.onNativeFailed("error code " + result.getErrorCode());
                return;
            }
            try {
                List<NativeAd> nativeAds = createAds(result.getAdsList());
                // An OK code whose ads all lack material also fails.
                if (nativeAds.isEmpty()) {
                    sdkListener.onNativeFailed("have no ads");
                } else {
                    sdkListener.onNativeLoaded(nativeAds);
                }
            } catch (Exception e) {
                // JSON errors from createAds land here. The "" + turns a null message into "null".
                sdkListener.onNativeFailed("" + e.getMessage());
            }
        }

        @Override
        public void uploadTracking(String result) {
            LogUtil.debug(NativeAdCore.class.getSimpleName(), "tracking successfully callback is " + result);
        }

        @Override
        public void laodDataError(String errorMsg) {
            sdkListener.onNativeFailed("" + errorMsg);
        }

        @Override
        public void loadDataCompleted() {
        }
    }
}
