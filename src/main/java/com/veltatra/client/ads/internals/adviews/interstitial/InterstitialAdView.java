package com.veltatra.client.ads.internals.adviews.interstitial;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.adviews.AdRequest;
import com.veltatra.client.ads.internals.adviews.banner.CirclePageIndicator;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.AdData;
import com.veltatra.client.ads.internals.entity.AdParcelWrapper;
import com.veltatra.client.ads.internals.entity.ClickPosition;
import com.veltatra.client.ads.internals.listener.AdEventListener;
import com.veltatra.client.ads.internals.listener.AdTrackingListener;
import com.veltatra.client.ads.internals.network.callback.data.AdDataCallback;
import com.veltatra.client.ads.internals.network.handler.AdRequestHandler;
import com.veltatra.client.ads.internals.network.loader.AdRequestLoader;
import com.veltatra.client.ads.internals.proto.MobileAdProto530;
import com.veltatra.client.ads.internals.tracking.core.AdTracker;
import com.veltatra.client.ads.internals.utils.DisplayUtil;
import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.ads.internals.utils.ViewIdUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-window overlay holding a pager of image ads, centred at the requested dp size. The close
 * button, page dots and label are pinned to the pager's edges. The whole view stays GONE until
 * renderAds runs.
 */
final class InterstitialAdView extends RelativeLayout {


    Context context;
    private ImageView closeButton;
    private ViewPager viewPager;
    private TextView adLabel;

    private CirclePageIndicator indicator;

    /**
     * Index of the page on screen, set by PageChangeListener; hideAd uses it to pick which tracker
     * gets the close event.
     */
    int currentPage = 0;

    private List<MobileAdProto530.Ad> ads;
    private boolean hasAds;
    /**
     * the network Of load ad;
     */
    private AdRequestLoader adRequester;
    private AdRequest adRequest;
    AdEventListener adListener;

    private List<AdTrackingListener> adTrackers;

    /**
     * Absolute expiry in epoch milliseconds; 0 means no expiry was sent, so the ads never count as
     * expired.
     */
    private long expireTime;
    private int width;
    private int height;

    private ImagePagerAdapter pagerAdapter;

    private InterstitialAdView(Context context) {
        super(context);
    }

    public InterstitialAdView(Context context, AdRequest adRequest,
                              AdEventListener adListener, int width, int height) {
        this(context);
        // Keeps the application context so the view does not hold on to the Activity passed in.
        this.context = context.getApplicationContext();
        this.adRequest = adRequest;
        this.adListener = adListener;
        this.width = width;
        this.height = height;
        // Order matters: bindListeners needs closeButton and viewPager, which initViews creates.
        initViews();
        bindListeners();
        initLoaders();
    }

    private void initViews() {
        viewPager = new ViewPager(context);
        int wPixel = DisplayUtil.getScreenWidth(context);
        // width and height arrive in dp; e.g. 300 dp at density 2.0 becomes 600 px.
        int requestWidth = DisplayUtil.dpToPx(context, width);
        int requestHeight = DisplayUtil.dpToPx(context, height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(requestWidth,
                requestHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewPager.setLayoutParams(params);
        // The pager needs an id so the other children can align to it through RelativeLayout
        // rules.
        viewPager.setId(ViewIdUtil.generateViewId());
        addView(viewPager);

        closeButton = new ImageView(context);
        // Square side is 6% of screen width with integer division, e.g. 1080 * 6 / 100 = 64 px.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(wPixel * 6 / 100, wPixel * 6 / 100);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setImageBitmap(AdManager.getInstance().closeBitmap);
        params1.addRule(RelativeLayout.ALIGN_TOP, viewPager.getId());
        params1.addRule(RelativeLayout.ALIGN_RIGHT, viewPager.getId());
        closeButton.setLayoutParams(params1);
        // Hidden until an ad image load starts without throwing.
        closeButton.setVisibility(View.GONE);
        addView(closeButton);


        indicator = new CirclePageIndicator(context);
        // Size and margins are raw pixels, not scaled by density.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(60, 60);
        params2.bottomMargin = 10;
        params2.leftMargin = 20;
        params2.addRule(RelativeLayout.ALIGN_BOTTOM, viewPager.getId());
        indicator.setLayoutParams(params2);
        indicator.setVisibility(View.GONE);
        addView(indicator);

        adLabel = new TextView(context);
        adLabel.setTextSize(12);
        adLabel.setVisibility(View.GONE);
        adLabel.setBackgroundColor(0x33ffffff);
        adLabel.setText("广告");
        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.ALIGN_TOP, viewPager.getId());
        params3.addRule(RelativeLayout.ALIGN_LEFT, viewPager.getId());
        addView(adLabel, params3);

    }

    /**
     * 初始化ads Loader控制器
     */
    private void initLoaders() {
        adRequester = new AdRequestLoader();
        adRequester.setRequestHandler(new AdRequestHandler());
        adRequester.setDataCallback(new AdLoadCallback());
        // The view stays hidden until renderAds makes it visible.
        setVisibility(GONE);
    }

    public void loadAd() {
        // Clears the previous batch first, so readiness reads 0 until handleData stores a new
        // list.
        resetState();
        if (adRequester != null) {
            adRequester.load(adRequest, context);
        }
    }

    /**
     * 内部状态重置
     */
    private void resetState() {
        hasAds = false;
        expireTime = 0;
        // An empty list is left in place; it still counts as no ads below.
        if (ads != null && ads.size() > 0) {
            ads = null;
        }
    }

    public void showAd() {
        // Codes from isAdInnerReady: 0 no ads, 1 ready, 2 expired.
        switch (isAdInnerReady()) {
            case 0:
                LogUtil.warn("have no ads to show");
                if (adListener != null) {
                    adListener.onAdFailed("have no ads to show");
                }
                break;
            case 1:
                renderAds(ads);
                break;
            case 2:
                // isAdInnerReady has already told the listener that the ads expired.
                break;
        }
    }

    public boolean isAdReady() {
        return isAdInnerReady() == 1;
    }

    //0 没有数据，1,可以显示 2 ..过期
    public int isAdInnerReady() {
        int adIsAvailable;
        if (ads != null && ads.size() > 0) {
            // Expired ads also call onAdFailed here, so isAdReady alone can trigger that callback.
            if (expireTime != 0 && System.currentTimeMillis() > expireTime) {
                LogUtil.warn("ads have expire");
                adIsAvailable = 2;
                if (adListener != null) {
                    adListener.onAdFailed("ads have expire");
                }
            } else {
                adIsAvailable = 1;
            }
        } else {
            adIsAvailable = 0;
        }
        return adIsAvailable;
    }

    public void hideAd() {
        setVisibility(GONE);
        if (adTrackers != null && !adTrackers.isEmpty()) {
            // currentPage indexes adTrackers, which only holds ads that passed the checks in
            // renderAds.
            AdTrackingListener adTracker = adTrackers.get(currentPage);
            adTracker.onAdClose();
        }
        resetState();
        if (adListener != null) {
            adListener.onAdDismissed();
        }
    }

    public void destroy() {
        setVisibility(GONE);
        resetState();
        if (adRequester != null) {
            // context is cleared only while a loader still exists, i.e. on the first destroy.
            adRequester = null;
            context = null;
        }
    }

    public boolean isAdClosed() {
        return (getVisibility() != VISIBLE);
    }

    class AdLoadCallback implements AdDataCallback<MobileAdProto530.MobadsResponse> {
        @Override
        public void startToLoadData() {
            if (adListener != null) {
                adListener.onAdLoadStart();
            }
        }

        @Override
        public void handleData(final MobileAdProto530.MobadsResponse result) {
            if (result != null) {
                if (result.hasExpirationTime()) {
                    // The response gives seconds; scaled to milliseconds to compare with
                    // currentTimeMillis, e.g. 1700 s becomes 1700000 ms.
                    expireTime = result.getExpirationTime() * 1000L;
                }
                LogUtil.verbose("result= " + result.toString());
                // A non-success code leaves ads as loadAd reset them, so showAd reports no ads.
                if (result.getErrorCode() != AdConstants.SUCCESS_CODE) {
                    LogUtil.debug("err=", (result.getErrorCode() + ""));
                } else {
                    ads = result.getAdsList();

                    if (ads != null && !ads.isEmpty()) {
                        hasAds = true;
                    }
                }
            }
        }

        @Override
        public void uploadTracking(String result) {
            LogUtil.debug(InterstitialAdView.class.getSimpleName(), "tracking successfully callback is " + result);

        }

        @Override
        public void laodDataError(String errorMsg) {
            if (adListener != null) {
                adListener.onAdFailed("" + errorMsg);
            }
        }

        @Override
        public void loadDataCompleted() {

        }
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new CloseClickListener(this));
        indicator.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * One touch record shared by all pages; each loop pass replaces it, and the listeners read the
     * field when events arrive.
     */
    ClickPosition touchTrack;

    private void renderAds(List<MobileAdProto530.Ad> ads) {
        adTrackers = new ArrayList<AdTrackingListener>();
        List<ImageView> views = new ArrayList<>();
        // Null ads, ads without a first material and ads whose image load can't start are
        // skipped, so there can be fewer pages and trackers than ads.
        for (int i = 0; i < ads.size(); i++) {
            final MobileAdProto530.Ad ad = ads.get(i);
            if (ad == null) continue;
            final MobileAdProto530.MaterialMeta metaGroup = ad.getMetaGroup(0);
            if (metaGroup == null) continue;
            final AdData adData = new AdParcelWrapper(ad).toAdData();
            final AdTracker adTracker = new AdTracker.Builder().adData(adData).build();
            adTrackers.add(adTracker);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            try {
                // Glide loads asynchronously, so the impression is recorded once the load is
                // started, before the image is on screen.
                Glide.with(context).load(metaGroup.getImageSrc(0)).asBitmap().into(imageView);
                adTracker.onAdShow();
                closeButton.setVisibility(VISIBLE);
                adLabel.setVisibility(VISIBLE);
            } catch (Exception e) {
                // A page whose image load can't start is left out, with its tracker.
                adTrackers.remove(adTracker);
                LogUtil.debug("InterstitialAdView error %s ", e.getMessage());
                continue;
            }
            touchTrack = new ClickPosition();
            imageView.setOnTouchListener(new AdTouchListener(this));
            imageView.setOnClickListener(new AdClickListener(this, metaGroup, adTracker, ad));
            views.add(imageView);
        }
        if (views.isEmpty()) {
            // No page could be shown, so the overlay stays hidden.
            if (adListener != null) {
                adListener.onAdFailed("have no ads to show");
            }
            return;
        }
        if (adListener != null) {
            adListener.onAdPresent();
        }
        pagerAdapter = new ImagePagerAdapter(views, ads);
        viewPager.setAdapter(pagerAdapter);
        // The new adapter opens on page 0 without a page-change event.
        currentPage = 0;
        indicator.setViewPager(viewPager);
        // Page dots show only when there is more than one page.
        indicator.setVisibility(views.size() > 1 ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private List<ImageView> mViews;

        public ImagePagerAdapter(List<ImageView> views, List<MobileAdProto530.Ad> adList) {
            this.mViews = views;
            // adList is only checked for null; the pages come from views alone.
            if (this.mViews == null) {
                throw new RuntimeException("mViews不能为空");
            }
            if (adList == null) {
                throw new RuntimeException("adList不能为空");
            }
        }

        @Override
        public int getCount() {
            return mViews == null ? 0 : mViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // Each page key is its ImageView, as instantiateItem returns it.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position), 0);
            return mViews.get(position);
        }
    }
}
