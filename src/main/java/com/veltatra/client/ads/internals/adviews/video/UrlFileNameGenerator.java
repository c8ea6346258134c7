package com.veltatra.client.ads.internals.adviews.video;

import android.net.Uri;

import com.veltatra.client.ads.internals.videocache.file.FileNameGenerator;

public class UrlFileNameGenerator implements FileNameGenerator {

    /**
     * Uses the last path segment as the cache file name; a path ending in "/" yields an empty last
     * segment.
     */
    public String generate(String url) {
        String[] segments = Uri.parse(url).getEncodedPath().split("/");
        return segments[segments.length - 1];
    }
}
