package com.veltatra.client.ads.internals.adviews.video;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatra.client.ads.internals.AdManager;

/**
 * Full-size WebView page with a close control at the top right; the landing page and the download
 * info page differ only in their clients and extra controls.
 */
class WebPageView extends RelativeLayout {

    final WebView webView;
    final ImageView closeView;

    WebPageView(Activity activity) {
        super(activity);
        webView = new WebView(activity);
        // JavaScript is on for both pages; the landing page's AdJsInterface bridge relies on it.
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        closeView = new ImageView(activity);
        closeView.setImageBitmap(AdManager.getInstance().closeBitmap);
        // The close control wraps its bitmap until setSize gives it a fixed size.
        LayoutParams cp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cp.addRule(ALIGN_PARENT_TOP);
        cp.addRule(ALIGN_PARENT_RIGHT);
        addView(closeView, cp);
    }

    /**
     * Size in pixels of the close control.
     */
    public void setSize(int size) {
        // Only the close control is sized here; the WebView always fills the page.
        closeView.getLayoutParams().width = size;
        closeView.getLayoutParams().height = size;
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
        // The WebView may not be used after destroy, so this must be the page's last call.
        webView.destroy();
    }
}
