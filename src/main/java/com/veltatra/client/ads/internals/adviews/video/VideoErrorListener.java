/*
 * Handles a failed ad request by logging the error message, clears the manager's requesting flag,
 * and then reports the failure to the SDK listener as onShowFailed followed by onAdLoaded(false,
 * -1). Both callbacks run directly on the main thread, or are posted together through the
 * manager's handler from any other thread.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.os.Looper;

import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.http.ErrorListener;
import com.veltatra.client.http.HttpError;
import com.veltatra.client.http.WrappedRunnable;

class VideoErrorListener implements ErrorListener {

    final VideoAdManager videoAdManager;

    VideoErrorListener(VideoAdManager videoAdManager) {
        this.videoAdManager = videoAdManager;
    }

    @Override
    public void onErrorResponse(HttpError error) {
        // A null error logs an empty message instead of throwing.
        LogUtil.error("check App Ad failed, error:" + (error == null ? "" : error.getMessage()));
        // Cleared at once on the calling thread, before the callbacks are posted.
        this.videoAdManager.requesting = false;
        //请求广告,回调过来后需要进行切换线程,也就是说需要运行在主线程中
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            this.videoAdManager.handler.post(new WrappedRunnable(() -> {
                videoAdManager.sdkListener.onShowFailed("网络错误[请求广告错误]");
                videoAdManager.sdkListener.onAdLoaded(false, -1L);
            }));
        } else {
            videoAdManager.sdkListener.onShowFailed("网络错误[请求广告错误]");
            videoAdManager.sdkListener.onAdLoaded(false, -1L);
        }
    }
}
