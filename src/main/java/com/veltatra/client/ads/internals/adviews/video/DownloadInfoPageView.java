package com.veltatra.client.ads.internals.adviews.video;

import android.app.Activity;

/**
 * Download info page laid over the paused video: the ad's click URL in a WebView with a close
 * control.
 */
public class DownloadInfoPageView extends WebPageView {

    public DownloadInfoPageView(Activity activity) {
        super(activity);
        // Navigation on this page goes through DownloadInfoWebViewClient; WebPageView itself sets
        // no client.
        webView.setWebViewClient(new DownloadInfoWebViewClient(this));
    }

    public void setUrl(String url) {
        webView.loadUrl(url);
    }
}
