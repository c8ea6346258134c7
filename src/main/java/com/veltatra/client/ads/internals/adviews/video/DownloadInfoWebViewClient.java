/*
 * Logs each navigation and page load finished in a DownloadInfoPageView's WebView and keeps link
 * navigation inside that view.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltatra.client.ads.internals.utils.LogUtil;

class DownloadInfoWebViewClient extends WebViewClient {
    final DownloadInfoPageView owner;

    DownloadInfoWebViewClient(DownloadInfoPageView owner) {
        super();
        this.owner = owner;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("DownloadInfoPageView shouldOverrideUrlLoading: ");
        sb.append(url);
        LogUtil.debug(sb.toString());
        // Loading the URL in this same view and returning true stops the WebView from handing the
        // link to another app, so every clicked link stays here.
        view.loadUrl(url);
        return true;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        StringBuilder sb = new StringBuilder();
        sb.append("DownloadInfoPageView onPageFinished: ");
        sb.append(url);
        LogUtil.debug(sb.toString());
    }
}
