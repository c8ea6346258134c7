package com.veltatra.client.ads.internals.adviews.video;

import android.os.Looper;

import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.network.ErrorListener;
import com.veltatra.client.network.RunnableWithLog;
import com.veltatra.client.network.VolleyError;

class VideoErrorListener implements ErrorListener {

    final VideoAdManager videoAdManager;

    VideoErrorListener(VideoAdManager videoAdManager) {
        this.videoAdManager = videoAdManager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.error("check App Ad failed, error:" + (error == null ? "" : error.getMessage()));
        // Cleared before notifying so a new request can start even if a listener callback throws.
        this.videoAdManager.requesting = false;
        //请求广告,回调过来后需要进行切换线程,也就是说需要运行在主线程中
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            this.videoAdManager.handler.post(new RunnableWithLog(() -> {
                videoAdManager.sdkListener.showError("网络错误[请求广告错误]");
                // Reports failure with -1 as the result value.
                videoAdManager.sdkListener.notifyResult(false, -1L);
            }));
        } else {
            videoAdManager.sdkListener.showError("网络错误[请求广告错误]");
            videoAdManager.sdkListener.notifyResult(false, -1L);
        }
    }
}
