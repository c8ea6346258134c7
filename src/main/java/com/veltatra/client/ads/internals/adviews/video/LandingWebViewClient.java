/*
 * Logs each navigation and page load finished in a LandingPageView's WebView and keeps link
 * navigation inside that view.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltatra.client.ads.internals.utils.LogUtil;

class LandingWebViewClient extends WebViewClient {
    final LandingPageView owner;

    LandingWebViewClient(LandingPageView owner) {
        this.owner = owner;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("LandingView shouldOverrideUrlLoading: ");
        sb.append(url);
        LogUtil.debug(sb.toString());
        // Loading the URL here and returning true keeps clicked links in this WebView instead of
        // opening another app.
        view.loadUrl(url);
        return true;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        StringBuilder sb = new StringBuilder();
        sb.append("LandingView onPageFinished: ");
        sb.append(url);
        LogUtil.debug(sb.toString());
    }
}
