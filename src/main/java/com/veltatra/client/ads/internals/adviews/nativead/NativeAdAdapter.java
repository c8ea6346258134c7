/*
 * Adapts the generic AdBridge calls to a single NativeAdCore: init builds it from the config's ad
 * id and listener map, and request loads an ad through it.
 */
package com.veltatra.client.ads.internals.adviews.nativead;

import android.app.Activity;

import com.veltatra.client.ads.internals.sdkbridge.AdBridge;
import com.veltatra.client.ads.internals.sdkbridge.SdkListener;
import com.veltatra.client.ads.internals.utils.LogUtil;

import java.util.Map;

public class NativeAdAdapter implements AdBridge {

    private NativeAdCore nativeAd;

    @Override
    public void init(Activity activity, Map config) {
        try {
            String adId = (String)config.get("native_adId");
            Map m = (Map) config.get("native_sdkListener");
            SdkListener sdkListener = new SdkListener(m);
            // Only the first successful init creates the core; later configs are ignored.
            if(nativeAd == null) {
                nativeAd = new NativeAdCore(activity,adId, sdkListener);
            }
        }catch (Throwable e) {
            // On failure nativeAd stays null, so request does nothing.
            LogUtil.warn(String.format("create NativeAd failed %s", e.getMessage()));
        }
    }

    @Override
    public void request() {
        if(nativeAd != null) {
            nativeAd.loadNativeAd();
        }
    }

}
