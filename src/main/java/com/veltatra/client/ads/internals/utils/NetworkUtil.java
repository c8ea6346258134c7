package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltatra.client.ads.internals.AdManager;

/**
 * The active network as the SDK reports it: 0 none, 1 mobile, 4 wifi.
 */
public class NetworkUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 4;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected network that isn't wifi, ethernet included, counts as mobile (1).
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** Puts the current network type into AdManager.deviceInfo, so the next ad request carries it. */
    public static void refreshNetworkState(Context context) {
        AdManager mgr = AdManager.getInstance();
        // Until deviceInfo exists this does nothing; the type is only written into an existing
        // one.
        if (mgr.deviceInfo != null) {
            mgr.deviceInfo = mgr.deviceInfo.toBuilder().setNetworkType(getNetworkType(context)).build();
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which both callers read as none.
        return cm.getActiveNetworkInfo();
    }
}
