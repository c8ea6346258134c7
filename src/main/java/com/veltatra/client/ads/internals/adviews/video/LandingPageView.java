package com.veltatra.client.ads.internals.adviews.video;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Landing page shown after the video: the ad's landing URL in a WebView whose JavaScript reaches
 * AdJsInterface (as "AdJsInterface"), with a close control and a watch-again control.
 */
public class LandingPageView extends WebPageView {

    String adKey;
    Handler handler;
    boolean playSupported = true;
    final TextView lookBackView;

    public LandingPageView(Activity activity) {
        super(activity);
        webView.setWebViewClient(new LandingWebViewClient(this));
        webView.setWebChromeClient(new LandingWebChromeClient(this));
        // Page scripts reach the bridge as the global "AdJsInterface". JavaScript is switched on
        // by WebPageView.
        webView.addJavascriptInterface(new AdJsInterface(this, activity), "AdJsInterface");

        // The watch-again control sits at the top left, opposite the close control at the top
        // right.
        lookBackView = new TextView(activity);
        lookBackView.setText("重新观看");
        lookBackView.setTextColor(Color.WHITE);
        lookBackView.setBackgroundColor(0x99000000);
        lookBackView.setGravity(Gravity.CENTER);
        lookBackView.setPadding(20, 0, 20, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(lookBackView, lp);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setAdkey(String adKey) {
        this.adKey = adKey;
    }

    /**
     * Size in pixels of the close control and the height of the watch-again control.
     */
    @Override
    public void setSize(int size) {
        // The watch-again control keeps its content width and only takes the close control's
        // height, so both share one row height.
        super.setSize(size);
        lookBackView.getLayoutParams().height = size;
    }

    public void setLandingViewUrl(String url) {
        webView.loadUrl(url);
    }

    public void setLookBackViewClickListener(OnClickListener listener) {
        lookBackView.setOnClickListener(listener);
    }

    public void setLandingViewDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    /**
     * Returns the page's own WebView, not a copy.
     */
    public WebView getmLandingView() {
        return webView;
    }
}
