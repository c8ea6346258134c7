package com.veltatra.client.ads.internals.adviews.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.client.ads.internals.adviews.AdRequest;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.AdParcelWrapper;
import com.veltatra.client.ads.internals.entity.AdType;
import com.veltatra.client.ads.internals.entity.ClickPosition;
import com.veltatra.client.ads.internals.listener.AdListener;
import com.veltatra.client.ads.internals.network.callback.data.AdDataCallback;
import com.veltatra.client.ads.internals.network.handler.AdRequestHandler;
import com.veltatra.client.ads.internals.network.loader.AdRequestLoader;
import com.veltatra.client.ads.internals.proto.MobileAdProto530;
import com.veltatra.client.ads.internals.sdkbridge.AdCallbackProxy;
import com.veltatra.client.ads.internals.sdkbridge.SplashAd;
import com.veltatra.client.ads.internals.tracking.core.AdTracker;
import com.veltatra.client.ads.internals.utils.AdClickHandler;
import com.veltatra.client.ads.internals.utils.DisplayUtil;
import com.veltatra.client.ads.internals.utils.LogUtil;
import com.bumptech.glide.Glide;

import java.util.Map;

/**
 * Loads one image ad and shows it over the activity's window with a skip control for
 * DISPLAY_TIME ms. Skip or the end of that time removes it and reports closed; destroy removes it
 * without a report and drops a pending load.
 */
public class SplashAdImpl implements SplashAd {

    static final long DISPLAY_TIME = 5000;

    /**
     * Bound to the main looper, so the delayed close always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable is kept, so removeCallbacks finds the same object that postDelayed queued.
     */
    private final Runnable closeTask = this::close;
    private Activity activity;
    private AdListener adListener;
    private FrameLayout splashView;
    private AdTracker tracker;
    /**
     * Filled by the image's touch listener and sent with each click report. It holds the latest
     * touch.
     */
    private final ClickPosition touchTrack = new ClickPosition();

    @Override
    public void requestSplashAd(Activity activity, Map dataMap) {
        this.activity = activity;
        // Keys in the style of the interstitial's: splash_adId String, splash_sdkListener Map.
        String adId = (String) dataMap.get("splash_adId");
        adListener = new AdCallbackProxy((Map) dataMap.get("splash_sdkListener"));
        AdRequest adRequest = new AdRequest.Builder().width(AdConstants.AD_WIDTH).height(AdConstants.AD_HEIGHT).ad_Type(AdType.AD_SPLASH.getValue()).appId(AdClickHandler.getAppId(activity)).adId(adId).build();
        AdRequestLoader adRequester = new AdRequestLoader();
        adRequester.setRequestHandler(new AdRequestHandler());
        // The callback keeps this activity so it can tell its own answer from a stale one.
        adRequester.setDataCallback(new SplashLoadCallback(activity));
        adRequester.load(adRequest, activity);
    }

    private void show(final MobileAdProto530.Ad ad) {
        // handleData has already checked that a first material exists.
        final MobileAdProto530.MaterialMeta meta = ad.getMetaGroup(0);
        tracker = new AdTracker.Builder().adData(new AdParcelWrapper(ad).toAdData()).build();
        splashView = new FrameLayout(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(activity).load(meta.getImageSrc(0)).asBitmap().into(imageView);
        imageView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchTrack.downX = (int) event.getX();
                touchTrack.downY = (int) event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchTrack.upX = (int) event.getX();
                touchTrack.upY = (int) event.getY();
            }
            // Returns false so the touch still reaches the click listener.
            return false;
        });
        imageView.setOnClickListener(view -> {
            // Reports to the tracker first, then to the host, then opens the target.
            tracker.onAdClick(touchTrack);
            adListener.onAdClicked();
            AdClickHandler.handleClick(activity, meta.getInteractionType(), meta.getClickUrl(),
                    meta.getAppPackage(), ad, touchTrack);
        });
        splashView.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView skipView = new TextView(activity);
        skipView.setText("跳过");
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x99000000);
        int padding = DisplayUtil.dpToPx(activity, 8);
        // 8 dp padding, doubled sideways: 16 dp left and right, 8 dp top and bottom.
        skipView.setPadding(padding * 2, padding, padding * 2, padding);
        skipView.setOnClickListener(view -> close());
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        // Both margins are 24 dp, measured from the top right corner.
        skipParams.topMargin = skipParams.rightMargin = padding * 3;
        splashView.addView(skipView, skipParams);

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Added to the decor view so it covers the whole window, not only the content view.
        decorView.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashView.bringToFront();
        tracker.onAdShow();
        adListener.onAdShown();
        // Posted only after the view is on screen, so the timer counts display time.
        handler.postDelayed(closeTask, DISPLAY_TIME);
    }

    private void close() {
        // After a skip, a timeout or destroy, splashView is null, so closed is reported at most
        // once per show.
        if (splashView == null) return;
        removeView();
        tracker.onAdClose();
        adListener.onAdClosed();
    }

    private void removeView() {
        // Also cancels the timer, so a skipped ad is not closed a second time by it.
        handler.removeCallbacks(closeTask);
        if (splashView != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
            splashView = null;
        }
    }

    @Override
    public void destroy() {
        removeView();
        // A load still pending then finds activity changed and its answer is dropped.
        activity = null;
    }

    class SplashLoadCallback implements AdDataCallback<MobileAdProto530.MobadsResponse> {
        // The activity this load was asked for; once destroy clears SplashAdImpl.activity, its
        // answer is dropped.
        final Activity requester;

        SplashLoadCallback(Activity requester) {
            this.requester = requester;
        }

        @Override
        public void startToLoadData() {
        }

        @Override
        public void handleData(MobileAdProto530.MobadsResponse result) {
            // Stale answers are dropped without any report.
            if (activity != requester) return;
            if (result.getErrorCode() != AdConstants.SUCCESS_CODE) {
                adListener.onAdFailed("error code " + result.getErrorCode());
            } else if (result.getAdsCount() == 0 || result.getAds(0).getMetaGroupCount() == 0) {
                adListener.onAdFailed("have no ads to show");
            } else {
                show(result.getAds(0));
            }
        }

        @Override
        public void uploadTracking(String result) {
            LogUtil.debug(SplashAdImpl.class.getSimpleName(), "tracking successfully callback is " + result);
        }

        @Override
        public void laodDataError(String errorMsg) {
            if (activity != requester) return;
            adListener.onAdFailed("" + errorMsg);
        }

        @Override
        public void loadDataCompleted() {
        }
    }
}
