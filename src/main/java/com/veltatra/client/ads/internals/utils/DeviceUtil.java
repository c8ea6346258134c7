package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id as the ad service knows it: the system's ANDROID_ID.
 */
public class DeviceUtil {

    /**
     * Read from the system on every call; nothing here caches it.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
