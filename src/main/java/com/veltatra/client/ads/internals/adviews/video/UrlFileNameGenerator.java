package com.veltatra.client.ads.internals.adviews.video;

import com.veltatra.client.ads.internals.utils.HashUtil;
import com.veltatra.client.ads.internals.videocache.file.FileNameGenerator;

import java.security.NoSuchAlgorithmException;

public class UrlFileNameGenerator implements FileNameGenerator {

    /**
     * Uses the MD5 of the whole URL as the cache file name, so two URLs never share a file.
     */
    public String generate(String url) {
        try {
            return HashUtil.hash(url);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
