package com.veltatra.client.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.Ad;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.MaterialMeta;
import com.veltatra.client.stub.AdServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The example run: the host app under Robolectric against the ad-service stand-in. The host
 * listener prints each SDK callback ("video id [args]").
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunTest {

    static final String VIDEO = "http://cdn.example/video/demo.mp4";

    @Test
    public void hostStartsTheSdkThenLoadsAndShowsAVideoAd() {
        AdServiceStub stub = AdServiceStub.start();
        try {
            stub.setAds("slot-video", Ad.newBuilder().setAdKey("demo").addMetaGroup(MaterialMeta.newBuilder()
                    .setCreativeType(MaterialMeta.CreativeType.VIDEO).setVideoUrl(VIDEO)).build());
            // The video material URL gets bytes, so the SDK's download of it succeeds.
            stub.putFile(VIDEO, new byte[]{1, 2, 3});
            // Every source reports a 6000 ms length with no prepare delay.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "example-device");

            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            // Video ads are set up only from the startup callback, so nothing below may run before
            // the listener has heard id 2.
            Waits.until(() -> HostActivity.listener.count(2) == 1);
            assertEquals("example-device", AdManager.getInstance().deviceId);
            HostActivity.VIDEO_ADS.loadAd(host);
            Waits.until(() -> HostActivity.VIDEO_ADS.getAdStatus() == 2);

            HostActivity.VIDEO_ADS.showAdVideo(host);
            // Robolectric records but does not launch the started activity, so the test builds it
            // from that intent.
            ActivityController<VideoAdActivity> video = Robolectric.buildActivity(VideoAdActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup();
            // Robolectric never creates surfaces by itself, so their surfaceCreated callbacks
            // would not run without this.
            createSurfaces(video.get().getWindow().getDecorView());
            Waits.until(() -> HostActivity.listener.count(5) == 1);
            // Tearing down through the lifecycle lets the bridge see pause, stop and destroy in
            // order.
            video.pause().stop().destroy();
            System.out.println("ad service hits: " + stub.hits());
        } finally {
            stub.close();
        }
    }

    /** What the system does once a window's surfaces exist. */
    static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            // Each callback registered on the fake holder is told with the view's own holder.
            shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(holder));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }
}
