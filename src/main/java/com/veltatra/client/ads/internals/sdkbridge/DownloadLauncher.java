/*
 * Process-wide singleton that starts an ad's app download once the external-storage write
 * permission is held. startDownload checks that permission and then either requests it or calls
 * startDownloadService. startDownloadService packs the ad, URL, package name, app name, ad key,
 * click id and a comeFrom of 12 into an Intent. That Intent goes to AdManager's serviceClass when
 * one is set, or to AdUtilsProxy.onStartCommand otherwise.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.constants.ExtraKeys;
import com.veltatra.client.ads.internals.entity.AdParcelWrapper;
import com.veltatra.client.ads.internals.proto.MobileAdProto530;
import com.veltatra.client.ads.internals.utils.PermissionUtil;

public class DownloadLauncher {
    private DownloadLauncher() {
    }

    /**
     * Double-checked locking creates the instance on the first call, and every later call returns
     * that same object.
     */
    public static DownloadLauncher getInstance() {
        if (instance == null) {
            synchronized (DownloadLauncher.class) {
                if (instance == null) {
                    instance = new DownloadLauncher();
                }
            }
        }
        return instance;
    }

    private static DownloadLauncher instance;

    public void startDownload(Context context, String packageName, String appName, String downloadUrl, MobileAdProto530.Ad ad, String clickId) {
        // A null ad makes the whole call do nothing, which matters because startDownloadService
        // reads the ad's key.
        if (ad != null) {
            if (PermissionUtil.getInstance().hasPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                startDownloadService(context, packageName, appName, downloadUrl, ad, clickId);
            } else {
                // Without the permission no download starts; the request is made with a null
                // second argument, and this call does not try again afterwards.
                PermissionUtil.getInstance().requestPermissions(context, null, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }
    }

    /**
     * Both branches build the same extras; only the delivery differs. When AdManager has a
     * serviceClass the intent is started as a real service, otherwise it is handed
     * straight to onStartCommand with flags and startId of 0.
     */
    public void startDownloadService(Context context, String packageName, String appName, String downloadUrl, MobileAdProto530.Ad downloadAd, String click_id) {
        if (AdManager.getInstance().serviceClass != null) {
            Intent download = new Intent(context, AdManager.getInstance().serviceClass);
            Bundle mBundle = new Bundle();
            // The ad is stored as a Parcelable under "addata" inside a nested Bundle kept at
            // ExtraKeys.EXTRA_AD, not as a top-level extra.
            mBundle.putParcelable("addata", new AdParcelWrapper(downloadAd).toParcelable());
            download.putExtra(ExtraKeys.EXTRA_AD, mBundle);
            download.putExtra("normal", true);
            download.putExtra("downloadUrl", downloadUrl);
            download.putExtra("downloadPackageName", packageName);
            download.putExtra("downloadAppName", appName);
            download.putExtra("downloadAdKey", downloadAd.getAdKey());
            // comeFrom is fixed at 12, the same value as
            // VideoMessageHandler.DOWNLOAD_COME_FORM_LANDING.
            download.putExtra("comeFrom", 12);
            download.putExtra("click_id", click_id);
            context.startService(download);
        } else {
            // With no service class the Intent names no component; it only carries the extras that
            // onStartCommand reads.
            Intent download = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("addata", new AdParcelWrapper(downloadAd).toParcelable());
            download.putExtra(ExtraKeys.EXTRA_AD, mBundle);
            download.putExtra("normal", true);
            download.putExtra("downloadUrl", downloadUrl);
            download.putExtra("downloadPackageName", packageName);
            download.putExtra("downloadAppName", appName);
            download.putExtra("downloadAdKey", downloadAd.getAdKey());
            download.putExtra("comeFrom", 12);
            download.putExtra("click_id", click_id);
            AdUtilsProxy.getInstance(context).onStartCommand(download, 0, 0);
        }
    }
}
