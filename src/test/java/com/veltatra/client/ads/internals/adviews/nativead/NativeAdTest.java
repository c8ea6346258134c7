package com.veltatra.client.ads.internals.adviews.nativead;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.entity.AdType;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.Ad;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.MaterialMeta;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.Tracking;
import com.veltatra.client.example.HostListener;
import com.veltatra.client.example.Waits;
import com.veltatra.client.stub.AdServiceStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private static final String AD = "http://ads.example/";
    private AdServiceStub stub;
    private final HostListener host = new HostListener("native");
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        stub = AdServiceStub.start();
        // The app id is set on the AdManager singleton before any request, because requests carry
        // it.
        AdManager.getInstance().appId = "app-1";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    /**
     * One image meta plus two tracking entries: event 1 reports to show/<key> and event 3 to
     * click/<key>; the tests match hits by those paths.
     */
    static Ad ad(String key) {
        return Ad.newBuilder().setAdKey(key)
                .addMetaGroup(MaterialMeta.newBuilder().setCreativeType(MaterialMeta.CreativeType.IMAGE)
                        .setInteractionType(MaterialMeta.InteractionType.SURFING)
                        .setClickUrl(AD + "land/" + key).addImageSrc(AD + key + ".png"))
                .addAdTracking(Tracking.newBuilder().setTrackingEvent(1).addTrackingUrl(AD + "show/" + key))
                .addAdTracking(Tracking.newBuilder().setTrackingEvent(3).addTrackingUrl(AD + "click/" + key))
                .build();
    }

    @SuppressWarnings("unchecked")
    private List<NativeAd> request() {
        Map<String, Object> config = new HashMap<>();
        config.put("native_adId", "slot-native");
        config.put("native_sdkListener", host);
        NativeAdAdapter adapter = new NativeAdAdapter();
        adapter.init(activity, config);
        adapter.request();
        // The wait ends on any callback, so a failed load ends it as well. The list is the first
        // argument of the latest call with id 11, and null when there was no such call.
        Waits.until(() -> !host.ids().isEmpty());
        return host.count(11) == 0 ? null : (List<NativeAd>) host.last(11)[0];
    }

    private long hits(String url) {
        // This is a prefix match, so hits with query parameters added (such as click positions)
        // still count.
        return stub.hits().stream().filter(u -> u.startsWith(url)).count();
    }

    @Test
    public void requestHandsTheHostOneNativeAdPerAd() throws Exception {
        stub.setAds("slot-native", ad("n1"), ad("n2"));
        List<NativeAd> ads = request();
        assertEquals(2, ads.size());
        assertEquals("n2", ads.get(1).getJsonData().getString("ad_key"));
        assertEquals(AD + "n1.png", new JSONObject(ads.get(0).getObjectData().jsonText).getJSONArray("image_src").get(0));
        assertEquals(AdType.AD_NATIVE.getValue(), stub.requests().get(0).getAdType());
    }

    @Test
    public void onShownReportsOnce() throws Exception {
        stub.setAds("slot-native", ad("n1"));
        NativeAd ad = request().get(0);
        View view = new View(activity);
        ad.onShown(view);
        ad.onShown(view);
        Waits.until(() -> hits(AD + "show/n1") > 0);
        // This gives a second, duplicate show report time to arrive before the check, which must
        // still see exactly one.
        Thread.sleep(300);
        assertEquals(1, hits(AD + "show/n1"));
    }

    @Test
    public void onClickReportsAndRunsTheActionWithOrWithoutAPosition() throws Exception {
        stub.setAds("slot-native", ad("n1"), ad("n2"));
        List<NativeAd> ads = request();
        View view = new View(activity);
        ads.get(0).onClick(view, new JSONObject("{\"down_x\":1,\"down_y\":2,\"up_x\":3,\"up_y\":4}"));
        // This position has only down_x, yet the click must still report and open the landing URL.
        ads.get(1).onClick(view, new JSONObject("{\"down_x\":1}"));
        Waits.until(() -> hits(AD + "click/n1") > 0 && hits(AD + "click/n2") > 0);
        assertTrue(stub.hits().stream().anyMatch(u -> u.startsWith(AD + "click/n1") && u.contains("up_y=4")));
        Set<String> opened = new HashSet<>();
        // Drains every started intent. A set is used because the two clicks may open in either
        // order.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened.add(intent.getDataString());
        }
        assertEquals(new HashSet<>(Arrays.asList(AD + "land/n1", AD + "land/n2")), opened);
    }

    @Test
    public void loadWithoutAdsFails() {
        // No ads were set for the slot, so no list comes back.
        assertNull(request());
        assertEquals(1, host.count(12));
    }
}
