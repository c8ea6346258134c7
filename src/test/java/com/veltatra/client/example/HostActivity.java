package com.veltatra.client.example;

import android.app.Activity;
import android.os.Bundle;

import com.veltatra.client.ads.internals.adviews.video.VideoAdManager;
import com.veltatra.client.ads.internals.sdkbridge.AYFactoryBridgeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The example host app: starts the SDK (AYFactoryBridgeMap) and, once its environment is ready,
 * the video ads with the host's settings and listener.
 */
public class HostActivity extends Activity {

    /**
     * Static so VideoAdActivity and the tests reach the same manager. Each onCreate replaces it.
     */
    public static VideoAdManager VIDEO_ADS;
    public static HostListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = new HostListener("video");
        VIDEO_ADS = new VideoAdManager();
        // The startup callback comes off the main thread (CoreStartupTest checks this), so initSdk
        // is moved onto the UI thread.
        new AYFactoryBridgeMap(this, () -> runOnUiThread(
                () -> VIDEO_ADS.initSdk(this, initMap(listener), false)));
    }

    public static Map<String, Object> initMap(HostListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", "app-1");
        map.put("adSlotId", "slot-video");
        map.put("debug", false);
        map.put("logSwitch", true);
        map.put("sdkListener", listener);
        // Names the activity class the SDK is to start for a video.
        map.put("videoActivityClass", VideoAdActivity.class);
        return map;
    }
}
