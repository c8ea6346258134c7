package com.veltatra.client.ads.internals.adviews.interstitial;

import android.app.Activity;
import android.view.ViewGroup;

import com.veltatra.client.ads.internals.adviews.AdRequest;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.AdType;
import com.veltatra.client.ads.internals.listener.AdEventListener;
import com.veltatra.client.ads.internals.sdkbridge.AdSdk;
import com.veltatra.client.ads.internals.sdkbridge.SdkListenerAdapter;
import com.veltatra.client.ads.internals.utils.AdClickHandler;
import com.veltatra.client.ads.internals.utils.LogUtil;

import java.util.Map;

/**
 * Bridge that places one interstitial view over an activity's window and forwards the AdSdk calls
 * to it. Until requestAd succeeds, every call does nothing and the queries return false.
 */
public class InterstitialProxy implements AdSdk {

    private InterstitialAdView adView;

    @Override
    public void requestAd(Activity activity, Map params) {
        try {
            String appId = AdClickHandler.getAppId(activity);
            // Expected keys and types: inter_adId String, inter_width and inter_height Integer in
            // dp. A missing size fails the unboxing and is caught below.
            String adId = (String) params.get("inter_adId");
            int width = (Integer) params.get("inter_width");
            int height = (Integer) params.get("inter_height");
            AdEventListener eventListener = null;
            if (params.get("inter_sdkListener") != null) {
                eventListener = new SdkListenerAdapter((Map) params.get("inter_sdkListener"));
            }
            // The request size comes from constants, not from the display size in params.
            AdRequest adRequest = new AdRequest.Builder().width(AdConstants.AD_WIDTH).height(AdConstants.AD_HEIGHT).ad_Type(AdType.AD_INTERSTITIAL.getValue()).appId(appId).adId(adId).build();
            if (adView != null) {
                // The view of an earlier request is taken off its window first.
                adView.destroy();
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView = new InterstitialAdView(activity, adRequest, eventListener, width, height);
            // Clickable so taps on the visible overlay are taken here and do not reach the
            // activity beneath.
            adView.setClickable(true);
            ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            viewGroup.addView(adView, params1);
            adView.bringToFront();
        } catch (Throwable e) {
            LogUtil.warn(String.format("InterstitialProxy init error %s",e.getMessage()));
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void hideAd() {
        if (adView != null) {
            adView.hideAd();
        }
    }

    @Override
    public void showAd() {
        if (adView != null) {
            adView.showAd();
        }
    }

    @Override
    public boolean isAdClosed() {
        return adView != null ? adView.isAdClosed() : false;
    }

    @Override
    public void loadAd() {
        if (adView != null) {
            adView.loadAd();
        }
    }

    @Override
    public boolean isAdReady() {
        return adView != null ? adView.isAdReady() : false;
    }
}
