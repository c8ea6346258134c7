package com.veltatra.client.ads.internals.adviews.video;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.client.ads.internals.AdManager;

/**
 * Landing page shown after the video: the ad's landing URL in a WebView whose JavaScript reaches
 * AdJsInterface (as "AdJsInterface"), with a close control and a watch-again control.
 */
public class LandingPageView extends RelativeLayout {

    String adKey;
    Handler handler;
    boolean playSupported = true;
    private final WebView mLandingView;
    final ImageView closeView;
    final TextView lookBackView;

    public LandingPageView(Activity activity) {
        super(activity);
        mLandingView = new WebView(activity);
        mLandingView.getSettings().setJavaScriptEnabled(true);
        mLandingView.setWebViewClient(new LandingWebViewClient(this));
        mLandingView.setWebChromeClient(new LandingWebChromeClient(this));
        mLandingView.addJavascriptInterface(new AdJsInterface(this, activity), "AdJsInterface");
        addView(mLandingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        closeView = new ImageView(activity);
        closeView.setImageBitmap(AdManager.getInstance().closeBitmap);
        LayoutParams cp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cp.addRule(ALIGN_PARENT_TOP);
        cp.addRule(ALIGN_PARENT_RIGHT);
        addView(closeView, cp);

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
    public void setSize(int size) {
        closeView.getLayoutParams().width = size;
        closeView.getLayoutParams().height = size;
        lookBackView.getLayoutParams().height = size;
    }

    public void setLandingViewUrl(String url) {
        mLandingView.loadUrl(url);
    }

    public void setCloseViewClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setLookBackViewClickListener(OnClickListener listener) {
        lookBackView.setOnClickListener(listener);
    }

    public void setLandingViewDownloadListener(DownloadListener listener) {
        mLandingView.setDownloadListener(listener);
    }

    public WebView getmLandingView() {
        return mLandingView;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void onPause() {
        mLandingView.onPause();
    }

    public void onResume() {
        mLandingView.onResume();
    }

    public void onDestroy() {
        mLandingView.destroy();
    }
}
