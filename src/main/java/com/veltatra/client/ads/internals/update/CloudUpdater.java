package com.veltatra.client.ads.internals.update;

import android.content.Context;
import android.net.Uri;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.http.HttpClient;
import com.veltatra.client.http.HttpRequest;
import com.veltatra.client.http.HttpResponse;
import com.veltatra.client.http.ResponseListener;

import org.json.JSONObject;

import java.io.File;

/**
 * Asks the update service for the app's update; where the answer ({"url": ...}) names a file,
 * fetches it into the SDK's cache dir. The so update is kept under SO_FILE for JointManager.
 */
public class CloudUpdater {

    static final String SO_FILE = "libjoint.so";

    private static CloudUpdater instance;

    public static synchronized CloudUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new CloudUpdater();
        }
        return instance;
    }

    public void checkCloudUpdate(String url, String appId) {
        check(url, appId, null);
    }

    public void checkSoUpdate(String url, String appId) {
        check(url, appId, SO_FILE);
    }

    private void check(String url, String appId, final String fileName) {
        HttpClient.enqueue(new HttpRequest(url + "?appId=" + appId), new ResponseListener() {
            @Override
            public void onResponse(HttpResponse response) {
                String fileUrl = null;
                try {
                    if (response.getCode() == 200) {
                        fileUrl = new JSONObject(response.getBodyString()).optString("url", null);
                    }
                } catch (Exception e) {
                    LogUtil.warn("update answer unreadable: " + e.getMessage());
                }
                if (fileUrl != null && !fileUrl.isEmpty()) {
                    String name = fileName != null ? fileName : Uri.parse(fileUrl).getLastPathSegment();
                    HttpRequest fetch = new HttpRequest(fileUrl);
                    fetch.setSavePath(AdManager.getInstance().cacheDir + File.separator + name);
                    HttpClient.enqueue(fetch, null, null);
                }
            }
        }, null);
    }
}
