package com.veltatra.client.ads.internals.adviews.video;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatra.client.ads.internals.AdManager;

/**
 * Download info page laid over the paused video: the ad's click URL in a WebView with a close
 * control.
 */
public class DownloadInfoPageView extends RelativeLayout {

    private final WebView webView;
    final ImageView closeView;

    public DownloadInfoPageView(Activity activity) {
        super(activity);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new DownloadInfoWebViewClient(this));
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        closeView = new ImageView(activity);
        closeView.setImageBitmap(AdManager.getInstance().closeBitmap);
        LayoutParams cp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cp.addRule(ALIGN_PARENT_TOP);
        cp.addRule(ALIGN_PARENT_RIGHT);
        addView(closeView, cp);
    }

    /**
     * Size in pixels of the close control.
     */
    public void setSize(int size) {
        closeView.getLayoutParams().width = size;
        closeView.getLayoutParams().height = size;
    }

    public void setUrl(String url) {
        webView.loadUrl(url);
    }

    public void setCloseViewClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        webView.destroy();
    }
}
