package com.veltatra.client.ads.internals.utils;

import android.os.Looper;

/**
 * Tells whether the caller runs on the main thread.
 */
public class ThreadUtil {

    public static boolean isMainThread() {
        // A thread with no Looper gets null here, so it reads as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
