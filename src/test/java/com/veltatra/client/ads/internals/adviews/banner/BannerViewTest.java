package com.veltatra.client.ads.internals.adviews.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.*;
import com.veltatra.client.example.HostListener;
import com.veltatra.client.example.Waits;
import com.veltatra.client.stub.AdServiceStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {
    private final AdServiceStub stub = AdServiceStub.start();
    private final HostListener host = new HostListener("banner");

    @After
    public void tearDown() {
        stub.close();
    }

    /**
     * Tracking event 1 is show, 2 is close and 3 is click, as the tracker URLs name them.
     */
    private static Ad ad(int i) {
        String t = "http://track.example/";
        return Ad.newBuilder().setAdKey("ad" + i)
                .addMetaGroup(MaterialMeta.newBuilder().setCreativeType(MaterialMeta.CreativeType.IMAGE)
                        .setInteractionType(MaterialMeta.InteractionType.SURFING)
                        .setClickUrl("http://ads.example/" + i).addImageSrc("http://img.example/" + i + ".png"))
                .addAdTracking(Tracking.newBuilder().setTrackingEvent(1).addTrackingUrl(t + "show" + i))
                .addAdTracking(Tracking.newBuilder().setTrackingEvent(2).addTrackingUrl(t + "close" + i))
                .addAdTracking(Tracking.newBuilder().setTrackingEvent(3).addTrackingUrl(t + "click" + i)).build();
    }

    private BannerView show(Ad... ads) {
        stub.setAds("slot-banner", ads);
        AdManager.getInstance().appId = "app-1";
        Activity activity = Robolectric.setupActivity(Activity.class);
        Map<String, Object> params = new HashMap<>();
        params.put("banner_adId", "slot-banner");
        params.put("banner_sdkListener", host);
        BannerView banner = new BannerView(activity, params);
        activity.setContentView(banner);
        // The banner is only ready once its label shows; by then the host has had one callback of
        // kind 1.
        Waits.until(() -> banner.getVisibility() == View.VISIBLE && banner.labelView.getVisibility() == View.VISIBLE);
        assertEquals(1, host.count(1));
        return banner;
    }

    private long hits(String prefix) {
        return stub.hits().stream().filter(u -> u.startsWith(prefix)).count();
    }

    private void touch(BannerView banner, int action) {
        long t = SystemClock.uptimeMillis();
        // The touch at (100, 40) is what the click tracker later gets as its down and up
        // coordinates.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, 40, 0));
        // Runs what the touch posted, so host callbacks can be checked straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for ms, in steps of one auto-scroll delay at most. */
    private void idleFor(long ms) {
        // 6000 ms runs as two 3000 ms steps; 500 ms runs as one step.
        for (long step = Math.min(ms, 3000); ms > 0; ms -= step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    @Test
    public void oneAdShowsInTheImageAndTheCloseControlHidesIt() {
        BannerView banner = show(ad(0));
        assertEquals(View.VISIBLE, banner.mAdView.getVisibility());
        assertEquals(View.GONE, banner.viewPager.getVisibility());
        touch(banner, MotionEvent.ACTION_DOWN);
        touch(banner, MotionEvent.ACTION_UP);
        assertEquals(1, host.count(2));
        Waits.until(() -> hits("http://track.example/show0") == 1
                && hits("http://track.example/click0?down_x=100&down_y=40&up_x=100&up_y=40") == 1);

        banner.badgeView.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1, host.count(4));
        Waits.until(() -> hits("http://track.example/close0") == 1);
    }

    @Test
    public void severalAdsLoopInThePagerAndPauseWhileTouched() {
        BannerView banner = show(ad(0), ad(1), ad(2));
        InfiniteViewPager pager = banner.viewPager;
        assertEquals(View.GONE, banner.mAdView.getVisibility());
        // Page 6 holds the first ad (6 mod 3 = 0).
        assertEquals(6, pager.getCurrentItem());
        touch(banner, MotionEvent.ACTION_DOWN);
        // While a finger is down the pager stays put, even past two scroll delays.
        idleFor(6000);
        assertEquals(6, pager.getCurrentItem());
        touch(banner, MotionEvent.ACTION_UP);
        assertEquals(1, host.count(2));
        Waits.until(() -> hits("http://track.example/click0?") == 1);
        // Scrolling resumes after release, at one page per 3000 ms.
        idleFor(3000);
        assertEquals(7, pager.getCurrentItem());
        idleFor(6000);
        // Page 9, after the last ad's page 8, shows the first ad again.
        assertEquals(9, pager.getCurrentItem());
        Waits.until(() -> hits("http://track.example/show0") == 2 && hits("http://track.example/show2") == 2);
        idleFor(9000);
        assertEquals(12, pager.getCurrentItem());
        // From page 12 the pager goes back to page 6 within 500 ms, so it never runs off its
        // copies.
        idleFor(500);
        assertEquals(6, pager.getCurrentItem());
    }

    @Test
    public void aClickReachesItsOwnAdsTrackerWhenTheOthersHaveNone() {
        BannerView banner = show(ad(0).toBuilder().clearAdTracking().build(), ad(1),
                ad(2).toBuilder().clearAdTracking().build());
        // One page on is ad 1 (7 mod 3), the only ad with trackers.
        banner.viewPager.setCurrentItem(banner.viewPager.getCurrentItem() + 1, false);
        touch(banner, MotionEvent.ACTION_DOWN);
        touch(banner, MotionEvent.ACTION_UP);
        assertEquals(1, host.count(2));
        Waits.until(() -> hits("http://track.example/click1?") == 1);
    }
}
