package com.veltatra.client.ads.internals.sdkbridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.entity.AdType;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.Ad;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.MaterialMeta;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.Tracking;
import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.example.HostListener;
import com.veltatra.client.example.Waits;
import com.veltatra.client.stub.AdServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashAdBridgeProxyTest {
    private static final String AD = "http://ads.example/";
    private AdServiceStub stub;
    private final HostListener host = new HostListener("splash");
    private final SplashAdBridgeProxy proxy = new SplashAdBridgeProxy();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        stub = AdServiceStub.start();
        AdManager.getInstance().appId = "app-1";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each tracking URL is named after the event the tests wait for it on: show, close, click.
        stub.setAds("slot-splash", Ad.newBuilder().setAdKey("s1")
                .addMetaGroup(MaterialMeta.newBuilder().setCreativeType(MaterialMeta.CreativeType.IMAGE)
                        .setInteractionType(MaterialMeta.InteractionType.SURFING)
                        .setClickUrl(AD + "land").addImageSrc(AD + "s1.png"))
                .addAdTracking(Tracking.newBuilder().setTrackingEvent(1).addTrackingUrl(AD + "show"))
                .addAdTracking(Tracking.newBuilder().setTrackingEvent(2).addTrackingUrl(AD + "close"))
                .addAdTracking(Tracking.newBuilder().setTrackingEvent(3).addTrackingUrl(AD + "click"))
                .build());
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    /** Requests through function 1 and returns the skip control, or null when the load failed. */
    private View request(String slot) {
        Map<String, Object> map = new HashMap<>();
        map.put("splash_adId", slot);
        map.put("splash_sdkListener", host);
        // The count is taken first so the wait needs a new callback, not one left by an earlier
        // request in the same test.
        int heard = host.ids().size();
        // Function 1 takes the activity and a map holding splash_adId and splash_sdkListener.
        proxy.put(1, new Object[]{activity, map});
        Waits.until(() -> host.ids().size() > heard);
        ArrayList<View> found = new ArrayList<>();
        // The skip control is found by its text anywhere under the decor view. There is none when
        // the load failed.
        activity.getWindow().getDecorView().findViewsWithText(found, "跳过", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private boolean hit(String url) {
        // A prefix match, so a hit counts whatever follows the given URL.
        return stub.hits().stream().anyMatch(u -> u.startsWith(url));
    }

    private void passDisplayTime() {
        // Six seconds of main-looper time, longer than the splash stays up, as the close checks
        // below need.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void splashShowsOverTheActivityAndClosesAfterItsTime() {
        View skip = request("slot-splash");
        assertEquals(Arrays.asList(1), host.ids());
        // The splash hangs straight off the decor view. Closing detaches it, so the grandparent
        // becomes null.
        assertSame(activity.getWindow().getDecorView(), skip.getParent().getParent());
        assertEquals(AdType.AD_SPLASH.getValue(), stub.requests().get(0).getAdType());
        // Tracking arrives from another thread, so it is waited for rather than asserted at once.
        Waits.until(() -> hit(AD + "show"));
        passDisplayTime();
        assertEquals(Arrays.asList(1, 4), host.ids());
        assertNull(skip.getParent().getParent());
        Waits.until(() -> hit(AD + "close"));
    }

    @Test
    public void tapReportsTheClickAndOpensTheTarget() {
        View skip = request("slot-splash");
        ((ViewGroup) skip.getParent()).getChildAt(0).performClick();
        assertEquals(Arrays.asList(1, 2), host.ids());
        assertEquals(AD + "land", shadowOf(activity).getNextStartedActivity().getDataString());
        Waits.until(() -> hit(AD + "click"));
    }

    @Test
    public void skipClosesOnceAndDestroyClosesSilently() {
        View skip = request("slot-splash");
        skip.performClick();
        passDisplayTime();
        // Both skip and the timer ran, yet close (4) is reported only once.
        assertEquals(Arrays.asList(1, 4), host.ids());
        assertNull(skip.getParent().getParent());

        skip = request("slot-splash");
        // Function 2 removes the splash without a second 4 to the host.
        proxy.put(2, new Object[0]);
        passDisplayTime();
        assertEquals(Arrays.asList(1, 4, 1), host.ids());
        assertNull(skip.getParent().getParent());
    }

    @Test
    public void failedLoadAndUnknownFunction() {
        assertNull(request("slot-none"));
        assertEquals(Arrays.asList(3), host.ids());
        // Logging is switched on only around this call, since the flag is static.
        LogUtil.enabled = true;
        // An unknown function id returns null, reaches no callback and is logged.
        assertNull(proxy.put(7, new Object[0]));
        LogUtil.enabled = false;
        assertEquals(Arrays.asList(3), host.ids());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("funcId:7")));
    }
}
