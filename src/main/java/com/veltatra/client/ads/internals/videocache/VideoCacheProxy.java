package com.veltatra.client.ads.internals.videocache;

import android.content.Context;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.adviews.video.UrlFileNameGenerator;

import java.io.File;

/**
 * Keeps the SDK's one video cache proxy, over AdManager.cacheDir with UrlFileNameGenerator names;
 * a new one is made when the cache directory changes.
 */
public class VideoCacheProxy {

    private static VideoCacheProxy instance;

    private final String cacheDir;
    private final HttpProxyCacheServer server;

    private VideoCacheProxy(String cacheDir) {
        this.cacheDir = cacheDir;
        this.server = new HttpProxyCacheServer(new File(cacheDir), new UrlFileNameGenerator());
    }

    public static synchronized VideoCacheProxy get(Context context) {
        String dir = AdManager.getInstance().cacheDir;
        // The directory is compared on each call, so a changed AdManager.cacheDir gets a new
        // server and file root. An unchanged one keeps the running server and its port.
        if (instance == null || !instance.cacheDir.equals(dir)) {
            instance = new VideoCacheProxy(dir);
        }
        return instance;
    }

    public HttpProxyCacheServer getServer() {
        return server;
    }
}
