package com.veltatra.client.ads.internals.adviews.video;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.Ad;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.MaterialMeta;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.Tracking;
import com.veltatra.client.ads.internals.videocache.VideoCacheProxy;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Jobs 5-7 and 15: the host's video activity plays, lands, downloads and streams through the cache. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * CLICK is the query that tap() produces: down at (5,6), up at (7,8).
     */
    static final String T = "http://cdn.example/", VIDEO = T + "v/ad1.mp4", CLICK = "?down_x=5&down_y=6&up_x=7&up_y=8";

    AdServiceStub stub;
    HostListener listener;
    Activity activity;
    ConnectivityManager network;

    @Before
    public void setUp() {
        stub = AdServiceStub.start();
        // Every source reports a 10000 ms duration, so all timings below follow from it. After 3 s
        // the countdown reads "7" (10 - 3), and 11 s is past the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @After
    public void tearDown() {
        // VIDEO_ADS is static, so it is released after each test; otherwise the next test would
        // inherit the cached ad.
        HostActivity.VIDEO_ADS.release();
        stub.close();
    }

    /** The host caches an ad with that button type and starts its video activity; the surface appears. */
    MediaPlayer open(int buttonType) {
        Ad.Builder ad = Ad.newBuilder().setAdKey("k1").addMetaGroup(MaterialMeta.newBuilder()
                .setCreativeType(MaterialMeta.CreativeType.VIDEO).setVideoUrl(VIDEO).setLandingUrl(T + "landing")
                .setClickUrl(T + "info").setAppPackage("com.example.game").setApkUrl(T + "game.apk")
                .setBrandName("游戏").setButtonType(buttonType));
        // Each event gets the URL T + "e" + event, so hit("e" + event) shows which events fired.
        for (int event : new int[]{2, 3, 100, 101000, 101002, 101009, 101052}) {
            ad.addAdTracking(Tracking.newBuilder().setTrackingEvent(event).addTrackingUrl(T + "e" + event));
        }
        stub.setAds("slot-video", ad.build());
        Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The host must finish its own request before the video activity starts, because the
        // activity looks the ad up by "k1".
        Waits.until(() -> HostActivity.listener.count(2) == 1);
        listener = HostActivity.listener;
        Intent intent = new Intent(host, VideoAdActivity.class).putExtra("videoAdKey", "k1");
        activity = Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();
        network = activity.getSystemService(ConnectivityManager.class);
        return player();
    }

    /**
     * Robolectric does not create the surface by itself, so surfaceCreated is called by hand, and
     * playback starts only then. The callbacks are copied so that a callback changing the list
     * does not disturb the loop.
     */
    MediaPlayer player() {
        MediaPlayer player = find(content(), MediaPlayer.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player.videoView.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        idle(0);
        return player;
    }

    View content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Depth-first search in child order that includes the view itself. Returns the first match, or
     * null.
     */
    static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void idle(int seconds) {
        // Advances the paused main looper by that many seconds; idle(0) runs only the tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    void hit(String path) {
        // Needs an exact, full-URL match, and blocks until the stub has seen it.
        Waits.until(() -> stub.hits().contains(T + path));
    }

    static void tap(View view) {
        // Both events use time 0. Their coordinates are the ones CLICK expects in the click
        // report.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 7, 8, 0));
        idle(0);
    }

    void connect(int type) {
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void playsWithCountdownAndReportsStartAndCompletion() {
        MediaPlayer player = open(2);
        hit("e101000");
        assertEquals(1, listener.count(5));
        assertEquals("立即下载 >", player.downloadTipView.getText().toString());
        idle(3);
        assertEquals("7", player.countdownView.getText().toString());
        // 3 + 8 = 11 s, which passes the 10 s duration, so completion fires and the landing page
        // appears.
        idle(8);
        hit("e101002");
        hit("e100");
        assertArrayEquals(new Object[]{false}, listener.last(6));
        assertNotNull(find(content(), LandingPageView.class));
    }

    @Test
    public void closeBeforeFiveSecondsPausesAndAfterwardsCloses() {
        MediaPlayer player = open(2);
        // At 2 s, close pauses instead of closing. After 2 + 5 = 7 s the same click closes.
        idle(2);
        player.closeView.performClick();
        idle(0);
        assertSame(player, player.pauseView.getParent());
        assertFalse(player.videoView.isPlaying());
        ((ViewGroup) player.pauseView).getChildAt(0).performClick();
        idle(0);
        assertNull(player.pauseView.getParent());
        assertTrue(player.videoView.isPlaying());
        assertEquals(0, listener.count(7));
        idle(5);
        player.closeView.performClick();
        idle(0);
        hit("e101009");
        assertEquals(1, listener.count(7));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerErrorTellsTheListenerAndFinishes() {
        MediaPlayer player = open(2);
        shadowOf(player.videoView.mediaPlayer).invokeErrorListener(1, 2);
        idle(0);
        assertArrayEquals(new Object[]{"播放错误[1,2]"}, listener.last(8));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landingPageWatchesAgainAndCloses() {
        open(2);
        // 11 s runs past the 10 s video, so the landing page replaces the player.
        idle(11);
        LandingPageView landing = find(content(), LandingPageView.class);
        assertEquals(T + "landing", shadowOf(landing.getmLandingView()).getLastLoadedUrl());
        landing.lookBackView.performClick();
        idle(0);
        hit("e101052");
        // Watching again builds a new player, so it is looked up again rather than reusing an old
        // one.
        assertTrue(player().canClose);
        idle(11);
        assertSame(landing, find(content(), LandingPageView.class));
        assertArrayEquals(new Object[]{true}, listener.last(6));
        landing.closeView.performClick();
        idle(0);
        hit("e2");
        // The replay must not repeat the completion reports: each URL is hit once.
        assertEquals(1, Collections.frequency(stub.hits(), T + "e100"));
        assertEquals(1, Collections.frequency(stub.hits(), T + "e101002"));
        assertArrayEquals(new Object[]{false}, listener.last(9));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadNeedsTheStoragePermissionThenFetchesTheApk() {
        stub.putFile(T + "game.apk", new byte[]{1});
        MediaPlayer player = open(2);
        connect(ConnectivityManager.TYPE_WIFI);
        tap(player.downloadTipView);
        // The first tap only reports the click and asks for the permission. The download starts on
        // the tap after the grant.
        hit("e3" + CLICK);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        tap(player.downloadTipView);
        hit("game.apk");
        assertEquals(2, listener.count(10));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void downloadTipChecksTheNetworkFirst() {
        MediaPlayer player = open(2);
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // A null active network makes the tip show a prompt instead of downloading; the prompt's
        // button dismisses it and resumes.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(player.downloadTipView);
        NetPromptView prompt = find(player, NetPromptView.class);
        assertEquals("当前网络环境不佳，请稍后再试", find(prompt, TextView.class).getText().toString());
        assertFalse(player.videoView.isPlaying());
        find(prompt, Button.class).performClick();
        idle(0);
        assertNull(find(player, NetPromptView.class));
        assertTrue(player.videoView.isPlaying());
        assertEquals(0, listener.count(10));

        // On a mobile network the prompt asks for confirmation, and its button goes on with the
        // download.
        connect(ConnectivityManager.TYPE_MOBILE);
        tap(player.downloadTipView);
        prompt = find(player, NetPromptView.class);
        assertEquals("当前处于非wifi环境，确认下载？", find(prompt, TextView.class).getText().toString());
        find(prompt, Button.class).performClick();
        Waits.until(() -> listener.count(10) == 1);
    }

    @Test
    public void detailsTipShowsTheInfoPageWhoseCloseResumes() {
        // With button type 1, the same tip opens the info page instead of downloading.
        MediaPlayer player = open(1);
        tap(player.downloadTipView);
        DownloadInfoPageView info = find(content(), DownloadInfoPageView.class);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(T + "info", shadowOf(find(info, WebView.class)).getLastLoadedUrl());
        assertFalse(player.videoView.isPlaying());
        info.closeView.performClick();
        idle(0);
        assertEquals(View.GONE, info.getVisibility());
        assertTrue(player.videoView.isPlaying());
        hit("e3" + CLICK);
    }

    @Test
    public void playerStreamsThroughTheLocalCacheThenPlaysTheFile() throws Exception {
        byte[] video = "video-bytes".getBytes();
        stub.putFile(VIDEO, video);
        MediaPlayer player = open(2);
        String url = VideoCacheProxy.get(activity).getServer().getProxyUrl(VIDEO);
        // While the file is not fully cached, the player is given a loopback proxy URL rather than
        // the CDN URL.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertEquals(DataSource.toDataSource(activity, Uri.parse(url)), shadowOf(player.videoView.mediaPlayer).getDataSource());
        assertArrayEquals(video, new URL(url).openStream().readAllBytes());
        File file = new File(AdManager.getInstance().cacheDir, new UrlFileNameGenerator().generate(VIDEO));
        // The cache file name comes from the original URL, not the proxy URL.
        Waits.until(file::exists);
        // Once the file is complete, the proxy hands out the file URI directly.
        assertEquals(Uri.fromFile(file).toString(), VideoCacheProxy.get(activity).getServer().getProxyUrl(VIDEO));
    }
}
