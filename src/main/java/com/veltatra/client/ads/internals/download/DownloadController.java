package com.veltatra.client.ads.internals.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Creates the notification channel on which the download service reports a download's end.
 */
public class DownloadController {

    public static final String CHANNEL_ID = "ad_download";

    private final Context context;

    public DownloadController(Context context) {
        // Keeps the application context, so holding this object does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public void onCreate() {
        // Notification channels exist only from Android 8.0 (API 26). Earlier versions need none,
        // and creating an existing channel again does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
    }
}
