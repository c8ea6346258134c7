package com.veltatra.client.ads.internals.utils;

import android.util.Log;

/**
 * The SDK's log, under one tag; nothing is written unless the host switches it on (logSwitch).
 */
public class LogUtil {

    private static final String TAG = "AdSdk";

    /**
     * Off by default. Every method reads it on each call, so switching it takes effect at once.
     */
    public static boolean enabled = false;

    public static void verbose(String msg) {
        if (enabled) Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    /**
     * The tag goes into the message text, so every line still carries the one tag AdSdk.
     */
    public static void debug(String tag, String msg) {
        if (enabled) Log.d(TAG, tag + " " + msg);
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        if (enabled) Log.w(TAG, msg);
    }

    public static void error(String msg) {
        if (enabled) Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        if (enabled) Log.e(TAG, msg, e);
    }
}
