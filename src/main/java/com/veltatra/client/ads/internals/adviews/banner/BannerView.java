package com.veltatra.client.ads.internals.adviews.banner;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.adviews.AdRequest;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.AdType;
import com.veltatra.client.ads.internals.entity.ClickPosition;
import com.veltatra.client.ads.internals.listener.AdListener;
import com.veltatra.client.ads.internals.listener.AdTrackingListener;
import com.veltatra.client.ads.internals.network.callback.data.AdDataCallback;
import com.veltatra.client.ads.internals.network.handler.AdRequestHandler;
import com.veltatra.client.ads.internals.network.loader.AdRequestLoader;
import com.veltatra.client.ads.internals.proto.MobileAdProto530;
import com.veltatra.client.ads.internals.sdkbridge.AdCallbackProxy;
import com.veltatra.client.ads.internals.utils.AdClickHandler;
import com.veltatra.client.ads.internals.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Banner ad view that the host places in its layout: new BannerView(activity, params), where params
 * holds "banner_adId" (String, the ad slot) and, optionally, "banner_sdkListener" (Map; hears 1 shown,
 * 2 clicked, 3 failed, 4 closed through AdCallbackProxy). It asks the ad service at once and stays
 * GONE until an ad image is shown: one ad in a single image, several in an auto-scrolling
 * InfiniteViewPager. The close badge (top right) hides the banner; the "广告" label sits top left.
 */
public class BannerView extends RelativeLayout {

    Context mContext;
    ImageView mAdView;
    InfiniteViewPager viewPager;
    View badgeView;
    View labelView;

    /**
     * Last touch on the banner, passed with every click report.
     */
    ClickPosition touchData = new ClickPosition();
    private final TouchPositionListener touchListener = new TouchPositionListener(this);

    List<MobileAdProto530.Ad> ads;

    /**
     * One slot per ad, filled by BannerImageListener when the ad is shown; null for ads without
     * tracking.
     */
    List<AdTrackingListener> adTrackers;
    AdListener adListener;

    /**
     * params must be non-null. Without "banner_sdkListener", adListener stays null and every
     * report to the host is skipped.
     */
    public BannerView(Activity activity, Map params) {
        super(activity);
        mContext = activity;
        if (params.get("banner_sdkListener") != null) {
            adListener = new AdCallbackProxy((Map) params.get("banner_sdkListener"));
        }
        initViews();
        // Hidden before the load starts, so a failed load never shows an empty banner.
        setVisibility(GONE);
        // Every banner asks for the fixed AD_WIDTH x AD_HEIGHT size, whatever its own layout size.
        AdRequest adRequest = new AdRequest.Builder().width(AdConstants.AD_WIDTH).height(AdConstants.AD_HEIGHT).ad_Type(AdType.AD_BANNER.getValue()).appId(AdClickHandler.getAppId(activity)).adId((String) params.get("banner_adId")).build();
        AdRequestLoader loader = new AdRequestLoader();
        loader.setRequestHandler(new AdRequestHandler());
        loader.setDataCallback(new AdLoadCallback());
        loader.load(adRequest, activity);
    }

    private void initViews() {
        // Children are drawn in the order they are added, so the close badge and the label, added
        // later, sit over the ad image and the pager.
        mAdView = new ImageView(mContext);
        mAdView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAdView.setVisibility(GONE);
        addView(mAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        viewPager = new InfiniteViewPager(mContext);
        viewPager.setVisibility(GONE);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView closeView = new ImageView(mContext);
        closeView.setScaleType(ImageView.ScaleType.FIT_XY);
        closeView.setImageBitmap(AdManager.getInstance().closeBitmap);
        closeView.setOnClickListener(new HideAdClickListener(this));
        // A 20 dp square pinned to the top right corner.
        int side = DisplayUtil.dpToPx(mContext, 20);
        LayoutParams closeParams = new LayoutParams(side, side);
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeView.setVisibility(GONE);
        addView(closeView, closeParams);
        badgeView = closeView;

        TextView label = new TextView(mContext);
        label.setTextSize(10);
        label.setBackgroundColor(0x33ffffff);
        label.setText("广告");
        label.setVisibility(GONE);
        // Added with no rules, so RelativeLayout places it top left.
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        labelView = label;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes here first, whichever child takes it.
        touchListener.onTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    private void showAds(List<MobileAdProto530.Ad> list) {
        ads = list;
        // nCopies gives an immutable list. The ArrayList copy lets BannerImageListener set each
        // slot later.
        adTrackers = new ArrayList<AdTrackingListener>(Collections.<AdTrackingListener>nCopies(list.size(), null));
        ImageCycleViewListener imageListener = new BannerImageListener(this);
        // A single ad needs no looping, so it goes into the plain ImageView and the pager is never
        // given an adapter.
        if (list.size() == 1) {
            mAdView.setOnClickListener(new FirstAdClickListener(this, imageListener, list));
            mAdView.setVisibility(VISIBLE);
            imageListener.displayImage(list.get(0), mAdView);
        } else {
            InfiniteAdapter adapter = new InfiniteAdapter(mContext, imageListener, viewPager, true);
            adapter.setDataList(list);
            viewPager.setAdapter(adapter);
            // Must follow setAdapter, since the position is computed from the adapter's item
            // count. Ad 0 of the middle copy is page 2n.
            viewPager.setCurrentItemInternal(InfiniteViewPager.PositionHelper.getRealPositon(viewPager, 0), false);
            viewPager.setVisibility(VISIBLE);
            // The pager binds its pages, through BannerImageListener, only once it is laid out.
            setVisibility(VISIBLE);
            // The first scroll comes AUTO_SCROLL_DELAY ms from now.
            viewPager.startAutoScroll();
        }
        if (adListener != null) {
            adListener.onAdShown();
        }
    }

    /**
     * Hides the banner, stops its scrolling and reports the close of the ad on show.
     */
    public void hideAd() {
        setVisibility(GONE);
        viewPager.stopAutoScroll();
        // Null until ads are shown, so a close before that reports only to adListener.
        if (adTrackers != null) {
            // With one ad the pager has no adapter, so index 0 is used. Otherwise, e.g. with 3
            // ads, page 7 gives ad 1.
            int index = ads.size() == 1 ? 0 : InfiniteViewPager.PositionHelper.getFakeFromReal(viewPager, viewPager.getCurrentItem());
            if (adTrackers.get(index) != null) {
                adTrackers.get(index).onAdClose();
            }
        }
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    class AdLoadCallback implements AdDataCallback<MobileAdProto530.MobadsResponse> {
        @Override
        public void startToLoadData() {
        }

        @Override
        public void handleData(MobileAdProto530.MobadsResponse result) {
            // An OK code with an empty ad list also counts as a failure.
            if (result.getErrorCode() == AdConstants.SUCCESS_CODE && result.getAdsCount() > 0) {
                showAds(result.getAdsList());
            } else if (adListener != null) {
                adListener.onAdFailed("no ads, error " + result.getErrorCode());
            }
        }

        @Override
        public void uploadTracking(String result) {
        }

        @Override
        public void laodDataError(String errorMsg) {
            if (adListener != null) {
                adListener.onAdFailed(errorMsg);
            }
        }

        @Override
        public void loadDataCompleted() {
        }
    }
}
