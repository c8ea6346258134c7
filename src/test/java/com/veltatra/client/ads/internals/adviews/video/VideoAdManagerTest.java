package com.veltatra.client.ads.internals.adviews.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.download.DownloadController;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.Ad;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.MaterialMeta;
import com.veltatra.client.example.HostActivity;
import com.veltatra.client.example.HostListener;
import com.veltatra.client.example.VideoAdActivity;
import com.veltatra.client.example.Waits;
import com.veltatra.client.stub.AdServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/** Jobs 2-4: init and first request, load and status, show; with the server, cache and network error paths. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdManagerTest {
    static final String SLOT = "slot-video", VIDEO = "http://cdn.example/video/v1.mp4";

    final HostListener listener = new HostListener("video");
    final VideoAdManager ads = new VideoAdManager();
    AdServiceStub stub;
    Activity activity;

    @Before
    public void setUp() {
        stub = AdServiceStub.start();
        stub.setAds(SLOT, Ad.newBuilder().setAdKey("k1").addMetaGroup(MaterialMeta.newBuilder()
                .setCreativeType(MaterialMeta.CreativeType.VIDEO).setVideoUrl(VIDEO)).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ads.release();
        stub.close();
    }

    @Test
    public void initRequestsAndCachesTheAd() {
        // The update JSON names the .so URL; init fetches it into cacheDir as libjoint.so, which
        // the last line waits for.
        stub.putFile("http://cdn.example/res/js/soupdate", "{\"url\":\"http://cdn.example/res/so/j.so\"}".getBytes());
        stub.putFile("http://cdn.example/res/so/j.so", new byte[]{1});
        ads.initSdk(activity, HostActivity.initMap(listener), false);
        Waits.until(() -> listener.count(2) == 1);
        assertArrayEquals(new Object[]{true, 0L}, listener.last(1));
        assertArrayEquals(new Object[]{false}, listener.last(2));
        assertEquals("app-1", stub.requests().get(0).getAppId());
        assertEquals(SLOT, stub.requests().get(0).getAdSlotId());
        assertTrue(stub.hits().contains("http://ip.example:9080/ip/"));
        assertEquals(1, ads.getAdStatus());
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel(DownloadController.CHANNEL_ID));
        Waits.until(() -> new File(AdManager.getInstance().cacheDir, "libjoint.so").exists());
    }

    @Test
    public void loadAdFollowsTheStatus() {
        ads.initSdk(activity.getApplicationContext(), HostActivity.initMap(listener), false);
        // Right after init no ad has arrived, so the status is 0.
        assertEquals(0, ads.getAdStatus());
        ads.loadAd(activity);
        Waits.until(() -> listener.count(2) == 1);
        assertEquals(1, ads.getAdStatus());
        Bitmap frame = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        String name = new UrlFileNameGenerator().generate(VIDEO);
        // Both URLs end in v1.mp4, so the name must depend on the whole URL, or the two videos
        // would share one file.
        assertNotEquals(name, new UrlFileNameGenerator().generate("http://cdn.example/other/v1.mp4"));
        String path = AdManager.getInstance().cacheDir + File.separator + name;
        ShadowMediaMetadataRetriever.addFrame(path, 1, frame); // the shadow's getFrameAtTime() reads time 1
        // The video is served only from here on, so only the second load can cache it and reach
        // status 2.
        stub.putFile(VIDEO, new byte[]{1, 2, 3});
        ads.loadAd(activity);
        Waits.until(() -> listener.count(3) == 1);
        assertArrayEquals(new Object[]{true}, listener.last(2));
        assertTrue(frame.sameAs((Bitmap) listener.last(3)[0]));
        assertEquals(2, ads.getAdStatus());
        ads.loadAd(activity);
        // The third load needs no wait: at status 2 it answers at once, bringing the count to 3.
        assertEquals(3, listener.count(2));
    }

    @Test
    public void showWithoutAdRequestsThenStartsTheVideoActivity() {
        ads.initSdk(activity.getApplicationContext(), HostActivity.initMap(listener), false);
        ads.showAdVideo(activity);
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoAdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("k1", started.getStringExtra("videoAdKey"));
        Waits.until(() -> listener.count(2) == 1); // the second ad, asked for by the show, has arrived
    }

    @Test
    public void errorsReachTheListener() {
        // The error code reaches the listener as a long (7L), together with false.
        stub.setErrorCode(SLOT, 7);
        ads.initSdk(activity, HostActivity.initMap(listener), false);
        Waits.until(() -> listener.count(1) == 1);
        assertArrayEquals(new Object[]{false, 7L}, listener.last(1));
        assertEquals(0, ads.getAdStatus());

        stub.setErrorCode(SLOT, 0);
        ads.loadAd(activity);
        Waits.until(() -> listener.count(2) == 1);
        // The video file is not served, so caching fails: the listener gets the cache error and
        // the status stays at 1.
        ads.loadAd(activity);
        Waits.until(() -> listener.count(4) == 1);
        assertArrayEquals(new Object[]{"网络错误[缓存广告错误]"}, listener.last(4));
        assertEquals(2, listener.count(2));
        assertEquals(1, ads.getAdStatus());

        // With no network, show fails at once, so the check needs no wait and no activity is
        // started.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ads.showAdVideo(activity);
        assertArrayEquals(new Object[]{"网络错误[网络不可用]"}, listener.last(4));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
