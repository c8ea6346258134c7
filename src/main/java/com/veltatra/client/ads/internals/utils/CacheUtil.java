package com.veltatra.client.ads.internals.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Readies the SDK's cache directory: creates it with its parents and marks it .nomedia, so the
 * cached videos stay out of the device's media gallery.
 */
public class CacheUtil {

    public static void prepare(Context context, File dir) {
        dir.mkdirs();
        try {
            new File(dir, ".nomedia").createNewFile();
        } catch (IOException e) {
            LogUtil.warn("cache dir not ready: " + e.getMessage());
        }
    }
}
