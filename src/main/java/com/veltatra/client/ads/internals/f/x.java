package com.veltatra.client.ads.internals.f;

import android.content.Context;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.adviews.video.UrlFileNameGenerator;
import com.veltatra.client.ads.internals.videocache.HttpProxyCacheServer;

import java.io.File;

/**
 * Keeps the SDK's one video cache proxy, over AdManager.cacheDir with UrlFileNameGenerator names;
 * a new one is made when the cache directory changes.
 */
public class x {

    private static x instance;

    private final String cacheDir;
    private final HttpProxyCacheServer server;

    private x(String cacheDir) {
        this.cacheDir = cacheDir;
        this.server = new HttpProxyCacheServer(new File(cacheDir), new UrlFileNameGenerator());
    }

    public static synchronized x at(Context context) {
        String dir = AdManager.getInstance().cacheDir;
        if (instance == null || !instance.cacheDir.equals(dir)) {
            instance = new x(dir);
        }
        return instance;
    }

    public HttpProxyCacheServer dr() {
        return server;
    }
}
