package com.veltatra.client.ads.internals.videocache;

import java.io.File;

/**
 * Told how much of a URL's video the cache holds.
 */
public interface CacheListener {

    /**
     * percentsAvailable is how much of the video cacheFile holds, out of 100.
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
