package com.veltatra.client.ads.internals.videocache.file;

/**
 * Names the cache file of a video URL.
 */
public interface FileNameGenerator {

    /**
     * Same URL, same name: lookup and saving each call this.
     */
    String generate(String url);
}
