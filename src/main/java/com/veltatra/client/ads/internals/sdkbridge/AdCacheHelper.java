package com.veltatra.client.ads.internals.sdkbridge;

import android.content.Context;
import android.content.Intent;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.entity.ClickPosition;
import com.veltatra.client.ads.internals.tracking.core.AdTracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's store of fetched video ads, oldest first. Also reports an ad's events to its tracking
 * URLs and starts the download of its APK.
 */
public class AdCacheHelper {

    private static final List<AdBean> ads = new CopyOnWriteArrayList<>();

    public static void addAd(AdBean adBean) {
        ads.add(adBean);
    }

    public static AdBean getAd(int index) {
        return ads.get(index);
    }

    /** The ad with that key, or null. */
    public static AdBean getAd(String adKey) {
        for (AdBean adBean : ads) {
            if (adBean.getAdKey() != null && adBean.getAdKey().equals(adKey)) {
                return adBean;
            }
        }
        return null;
    }

    public static int getAdCount() {
        return ads.size();
    }

    /** all drops every ad; otherwise only the ad with that key. */
    public static void clear(boolean all, String adKey) {
        if (all) {
            ads.clear();
        } else {
            ads.remove(getAd(adKey));
        }
    }

    /** 0 while the store holds no ad, else 1. */
    public static int getCacheStatus() {
        return ads.isEmpty() ? 0 : 1;
    }

    /** An ad that stops showing has been used: it leaves the store, so the next show takes the next ad. */
    public static void setAdShowing(boolean showing, String adKey) {
        if (!showing) {
            clear(false, adKey);
        }
    }

    /** GETs every tracking URL of that event id (1 shown, 2 closed, 3 clicked, 100, 101000, ...). */
    public static void reportEvent(String adKey, int event, int error) {
        report(adKey, event, null);
    }

    /** GETs the click URLs (event 3) with the click's coordinates appended. */
    public static void reportClick(String adKey, int type, ClickPosition position) {
        report(adKey, AdConstants.TRACK_CLICK, position);
    }

    private static void report(String adKey, int event, ClickPosition position) {
        AdBean adBean = getAd(adKey);
        if (adBean != null && adBean.getAd() != null) {
            AdTracker.report(adBean.getAd(), event, position);
        }
    }

    /**
     * Hands the ad's APK to the download service: the host's serviceClass when it set one, else
     * the SDK's own AdUtilsProxy in this process.
     */
    public static void downloadAd(Context context, String adKey, int comeFrom) {
        AdBean adBean = getAd(adKey);
        Intent intent = AdManager.getInstance().serviceClass != null
                ? new Intent(context, AdManager.getInstance().serviceClass) : new Intent();
        intent.putExtra("downloadUrl", adBean.getApkDownloadUrl());
        intent.putExtra("downloadPackageName", adBean.getPackageName());
        intent.putExtra("downloadAppName", adBean.getBrandName());
        intent.putExtra("downloadAdKey", adKey);
        intent.putExtra("comeFrom", comeFrom);
        if (AdManager.getInstance().serviceClass != null) {
            context.startService(intent);
        } else {
            AdUtilsProxy.getInstance(context).onStartCommand(intent, 0, 0);
        }
    }
}
