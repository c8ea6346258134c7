package com.veltatra.client.ads.internals.sdkbridge;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.entity.ClickPosition;
import com.veltatra.client.ads.internals.proto.AdProtoHelper;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.Ad;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.MobadsResponse;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.Tracking;
import com.veltatra.client.example.Waits;
import com.veltatra.client.stub.AdServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreAdCacheTest {

    private static final String T = "http://track.example/";

    @Test
    public void storeLooksUpByKeyAndFiresTrackingUrls() {
        AdServiceStub stub = AdServiceStub.start();
        try {
            // The cache is static, so it is cleared first to make the status start at 0 regardless
            // of earlier tests.
            AdCacheHelper.clear(true, "");
            assertEquals(0, AdCacheHelper.getCacheStatus());
            Ad ad = Ad.newBuilder().setAdKey("k1")
                    .addAdTracking(Tracking.newBuilder().setTrackingEvent(101000).addTrackingUrl(T + "start"))
                    .addAdTracking(Tracking.newBuilder().setTrackingEvent(3).addTrackingUrl(T + "click?a=1"))
                    .build();
            AdBean bean = new AdBean();
            // The bean is filled from serialized response bytes, the same form a network reply
            // takes.
            AdProtoHelper.getInstance().getVideoBean(bean, MobadsResponse.newBuilder().addAds(ad).build().toByteArray());
            AdCacheHelper.addAd(bean);
            assertEquals(1, AdCacheHelper.getCacheStatus());
            assertSame(bean, AdCacheHelper.getAd("k1"));
            assertNull(AdCacheHelper.getAd("k2"));
            // The ad has no apk URL, and the getter gives null rather than an empty string.
            assertNull(bean.getApkDownloadUrl());

            AdCacheHelper.reportEvent("k1", 101000, 0);
            ClickPosition click = new ClickPosition();
            click.downX = 1;
            click.downY = 2;
            click.upX = 3;
            click.upY = 4;
            // The URL already has "?a=1", so the position is appended with "&":
            // "click?a=1&down_x=1&down_y=2&up_x=3&up_y=4".
            AdCacheHelper.reportClick("k1", 0, click);
            Waits.until(() -> stub.hits().size() == 2);
            // containsAll is used because the two reports may arrive in either order.
            assertTrue(stub.hits().containsAll(asList(T + "start",
                    T + "click?a=1&down_x=1&down_y=2&up_x=3&up_y=4")));

            // Marking the ad as not showing drops the cache status back to 0.
            AdCacheHelper.setAdShowing(false, "k1");
            assertEquals(0, AdCacheHelper.getCacheStatus());

            AdBean empty = new AdBean();
            // A response with no ads must still parse; it sets the list flag to 1 instead of
            // throwing.
            AdProtoHelper.getInstance().getVideoBean(empty, MobadsResponse.newBuilder().build().toByteArray());
            assertEquals(1, empty.getAdListFlag());
        } finally {
            // The stub is closed even when an assertion fails, so its resources don't carry into
            // other tests.
            stub.close();
        }
    }
}
