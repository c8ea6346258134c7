package com.veltatra.client.ads.internals.adviews.interstitial;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.Ad;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.MaterialMeta;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.MobadsRequest;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.MobadsResponse;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.Tracking;
import com.veltatra.client.example.HostListener;
import com.veltatra.client.example.Waits;
import com.veltatra.client.stub.AdServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Job 10: the host drives an interstitial through InterstitialProxy against the ad-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialProxyTest {

    private AdServiceStub stub;
    private Activity activity;
    private final HostListener listener = new HostListener("inter");
    private final InterstitialProxy proxy = new InterstitialProxy();

    @Before
    public void setUp() throws Exception {
        stub = AdServiceStub.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().appId = "app-1";
    }

    @After
    public void tearDown() {
        stub.close();
    }

    /**
     * Each ad has trackers for event 1 show, 2 close and 3 click, at track.example/key/event.
     */
    private static Ad ad(String key) {
        Ad.Builder ad = Ad.newBuilder().setAdKey(key).addMetaGroup(MaterialMeta.newBuilder()
                .setCreativeType(MaterialMeta.CreativeType.IMAGE)
                .setInteractionType(MaterialMeta.InteractionType.SURFING)
                .setClickUrl("http://land.example/" + key).addImageSrc("http://img.example/" + key));
        for (int event = 1; event <= 3; event++) {
            ad.addAdTracking(Tracking.newBuilder().setTrackingEvent(event)
                    .addTrackingUrl("http://track.example/" + key + "/" + event));
        }
        return ad.build();
    }

    private void request(String slot, boolean withSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("inter_adId", slot);
        if (withSize) {
            // Without both sizes, requestAd leaves nothing to load; see missingSizeLeavesNoAd.
            params.put("inter_width", 300);
            params.put("inter_height", 250);
        }
        params.put("inter_sdkListener", listener);
        proxy.requestAd(activity, params);
    }

    /** Loads and waits until the ad service's answer has reached the main thread. */
    private void load() throws InterruptedException {
        // Runs what requestAd posted before loading starts.
        shadowOf(getMainLooper()).idle();
        proxy.loadAd();
        // Waits up to 1000 × 10 ms, that is 10 s, for the answer to be posted to the main looper,
        // then runs it.
        for (int i = 0; i < 1000 && shadowOf(getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void loadShowClickAndClose() throws Exception {
        stub.setAds("slot-inter", ad("k1"), ad("k2"));
        request("slot-inter", true);
        load();
        assertTrue(proxy.isAdReady());
        MobadsRequest sent = stub.requests().get(0);
        assertEquals("app-1", sent.getAppId());
        assertEquals(1, sent.getAdType());
        // The request carries AdConstants.AD_WIDTH, not the 300 the host passed.
        assertEquals(AdConstants.AD_WIDTH, sent.getWidth());
        assertEquals(1, listener.count(5));

        proxy.showAd();
        assertFalse(proxy.isAdClosed());
        assertEquals(1, listener.count(1));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The ad view is the decor's last child: the pager at 0, the close control at 1 and the
        // page dots at 2.
        ViewGroup adView = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        // Laying the decor out at 480 × 800 gives the pager a position, so the touches below land
        // on it.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        ViewPager pager = (ViewPager) adView.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, adView.getChildAt(2).getVisibility());
        // Showing fires the show tracker of every ad in the batch, not just the first page's.
        Waits.until(() -> stub.hits().contains("http://track.example/k1/1")
                && stub.hits().contains("http://track.example/k2/1"));

        touch(adView, MotionEvent.ACTION_DOWN, pager.getLeft() + 100, pager.getTop() + 80);
        touch(adView, MotionEvent.ACTION_UP, pager.getLeft() + 102, pager.getTop() + 83);
        // The tracker gets coordinates relative to the pager, not to the ad view.
        Waits.until(() -> stub.hits().contains(
                "http://track.example/k1/3?down_x=100&down_y=80&up_x=102&up_y=83"));
        assertEquals(1, listener.count(2));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://land.example/k1", opened.getDataString());

        // The close goes to the page on screen, which the indicator passes on from the pager.
        pager.setCurrentItem(1);
        adView.getChildAt(1).performClick();
        assertTrue(proxy.isAdClosed());
        assertEquals(1, listener.count(4));
        Waits.until(() -> stub.hits().contains("http://track.example/k2/2"));
        // k1's close tracker never fires, because page 1 was on screen.
        assertFalse(stub.hits().contains("http://track.example/k1/2"));

        // A one-ad batch opens on its only page, without dots, whatever page the last one closed on.
        stub.setAds("slot-inter", ad("k3"));
        load();
        proxy.showAd();
        assertEquals(View.GONE, adView.getChildAt(2).getVisibility());
        adView.getChildAt(1).performClick();
        assertEquals(2, listener.count(4));
        Waits.until(() -> stub.hits().contains("http://track.example/k3/2"));

        // An ad whose image can't be asked for gets no page; with no page left, the show fails.
        Ad noImage = Ad.newBuilder().setAdKey("k4").addMetaGroup(MaterialMeta.newBuilder()
                .setCreativeType(MaterialMeta.CreativeType.IMAGE)).build();
        stub.setAds("slot-inter", ad("k5"), noImage);
        load();
        proxy.showAd();
        // The ad without an image URL gets no page, so two ads give one page.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, adView.getChildAt(1).getVisibility());
        adView.getChildAt(1).performClick();
        Waits.until(() -> stub.hits().contains("http://track.example/k5/2"));
        stub.setAds("slot-inter", noImage);
        load();
        proxy.showAd();
        // A batch with no showable ad closes at once and reports kind 3.
        assertTrue(proxy.isAdClosed());
        assertEquals("have no ads to show", listener.last(3)[0]);
    }

    @Test
    public void noAdsAndErrorCodeFailOnShow() throws Exception {
        stub.setAds("slot-err", ad("k1"));
        // An error code from the ad service is read as no ads, the same as an empty slot.
        stub.setErrorCode("slot-err", 40001);
        for (String slot : new String[]{"slot-none", "slot-err"}) {
            request(slot, true);
            load();
            assertFalse(proxy.isAdReady());
            proxy.showAd();
            assertEquals("have no ads to show", listener.last(3)[0]);
            assertTrue(proxy.isAdClosed());
        }
        // One failure per slot, reported on show.
        assertEquals(2, listener.count(3));
    }

    @Test
    public void expiredBatchFails() throws Exception {
        stub.putFile(AdConstants.AD_SERVER_URL,
                MobadsResponse.newBuilder().addAds(ad("k1")).setExpirationTime(1).build().toByteArray());
        request("slot-inter", true);
        load();
        assertFalse(proxy.isAdReady());
        assertEquals("ads have expire", listener.last(3)[0]);
        proxy.showAd();
        assertTrue(proxy.isAdClosed());
        assertFalse(stub.hits().contains("http://track.example/k1/1"));
    }

    @Test
    public void missingSizeLeavesNoAd() throws Exception {
        request("slot-inter", false);
        // No waiting here: without a size there is no request to wait for, and the host hears
        // nothing, not even a failure on show.
        proxy.loadAd();
        proxy.showAd();
        assertFalse(proxy.isAdReady());
        assertFalse(proxy.isAdClosed());
        assertTrue(listener.ids().isEmpty());
    }
}
