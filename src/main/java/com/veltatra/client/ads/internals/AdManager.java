package com.veltatra.client.ads.internals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.veltatra.client.ads.internals.proto.MobileAdProto530;
import com.veltatra.client.ads.internals.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The SDK's shared state: the host's settings, the device facts, the cache dir and the images
 * shipped with the SDK (class-path PNGs beside this class).
 */
public class AdManager {

    /**
     * Built eagerly with the class, so getInstance never returns null and every caller shares this
     * one object.
     */
    private static final AdManager instance = new AdManager();

    public Bitmap closeBitmap;
    public Class serviceClass;
    public boolean finishOnLaunch;
    public volatile String deviceId;
    public volatile MobileAdProto530.Device deviceInfo;
    public Class videoActivityClass;
    public boolean mDebug;
    public String cacheDir;
    public String appId;

    /**
     * MAX_VALUE until the host sets a target, so getSdkVersion then follows the device alone.
     */
    private int targetSdkVersion = Integer.MAX_VALUE;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Reads the host's settings from the init map. With reset false a setting the map lacks keeps
     * its value; with reset true it is cleared.
     */
    public void setParams(Map map, boolean reset) {
        // E.g. with reset false and a map holding only "appId", appId changes and the other three
        // settings keep their values.
        appId = (String) value(map, "appId", appId, reset);
        videoActivityClass = (Class) value(map, "videoActivityClass", videoActivityClass, reset);
        serviceClass = (Class) value(map, "serviceClass", serviceClass, reset);
        // A missing or non-Boolean value reads as false.
        finishOnLaunch = Boolean.TRUE.equals(value(map, "finishOnLaunch", finishOnLaunch, reset));
    }

    private static Object value(Map map, String key, Object current, boolean reset) {
        // With reset true an absent key yields map.get's answer, which for a HashMap is null.
        return reset || map.containsKey(key) ? map.get(key) : current;
    }

    public void init(Context context) {
        closeBitmap = loadBitmap(context, "close.png");
    }

    /** One of the SDK's images ("close.png", "download.png"), or null when it can't be read. */
    public Bitmap loadBitmap(Context context, String name) {
        // A missing resource gives a null stream, which try-with-resources skips when closing.
        try (InputStream in = AdManager.class.getResourceAsStream(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogUtil.warn("load " + name + " failed: " + e.getMessage());
            return null;
        }
    }

    public void setTargetSdkVersion(int targetSdkVersion, Context context) {
        this.targetSdkVersion = targetSdkVersion;
    }

    /** The level runtime permissions follow: the device's, or the app's target where lower. */
    public int getSdkVersion() {
        // E.g. device level 30 and target 28 give 28.
        return Math.min(Build.VERSION.SDK_INT, targetSdkVersion);
    }
}
