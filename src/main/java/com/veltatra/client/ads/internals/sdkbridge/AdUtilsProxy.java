package com.veltatra.client.ads.internals.sdkbridge;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.download.DownloadController;
import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.http.HttpClient;
import com.veltatra.client.http.HttpRequest;

import java.io.File;

/**
 * The download service used when the host gives no serviceClass: fetches the APK named by the
 * download extras into the cache, then opens the installer and posts a "download finished"
 * notification on DownloadController's channel.
 */
public class AdUtilsProxy {
    private static AdUtilsProxy instance;
    /**
     * The caller's application context, one per process, so taking the latest is the same as
     * keeping the first.
     */
    private Context context;

    private AdUtilsProxy() {
    }

    public static synchronized AdUtilsProxy getInstance(Context context) {
        if (instance == null) {
            instance = new AdUtilsProxy();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Reads downloadUrl, downloadPackageName, downloadAppName and downloadAdKey; the APK is saved
     * as "appName.apk" in AdManager.cacheDir, or under the URL's last path segment when there is
     * no app name. A failed download is only logged.
     */
    public void onStartCommand(Intent intent, int flags, int startId) {
        final String appName = intent.getStringExtra("downloadAppName");
        final File apk = new File(AdManager.getInstance().cacheDir, TextUtils.isEmpty(appName)
                ? Uri.parse(intent.getStringExtra("downloadUrl")).getLastPathSegment() : appName + ".apk");
        LogUtil.info("download " + intent.getStringExtra("downloadPackageName") + " of ad "
                + intent.getStringExtra("downloadAdKey") + " to " + apk);
        HttpRequest request = new HttpRequest(intent.getStringExtra("downloadUrl"));
        request.setSavePath(apk.getAbsolutePath());
        HttpClient.enqueue(request, response -> install(apk, TextUtils.isEmpty(appName) ? apk.getName() : appName),
                error -> LogUtil.warn("download failed: " + error.getMessage()), new Handler(Looper.getMainLooper()));
    }

    private void install(File apk, String appName) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, DownloadController.CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(appName).setContentText("下载完成");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(apk.getName().hashCode(), builder.build());
    }
}
