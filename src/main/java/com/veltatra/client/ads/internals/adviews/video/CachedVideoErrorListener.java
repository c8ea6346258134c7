package com.veltatra.client.ads.internals.adviews.video;

import android.os.Looper;

import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.net.RequestError;
import com.veltatra.client.net.ResponseErrorListener;
import com.veltatra.client.net.SafeRunnable;

/**
 * On cache failure marks the ad uncached and shows an error on the ad view, always on the main
 * thread.
 */
class CachedVideoErrorListener implements ResponseErrorListener {
    final VideoAdController owner;
    final AdBean adBean;

    CachedVideoErrorListener(VideoAdController owner, AdBean adBean) {
        this.owner = owner;
        this.adBean = adBean;
    }

    public void onErrorResponse(RequestError error) {
        StringBuilder sb = new StringBuilder();
        sb.append("cached video fail, video path=").append(this.adBean.getVideoPath()).append(", error=");
        String str = "";

        Logger.log(sb.append(error == null ? str : error.getMessage()).toString());
        this.adBean.setVideoCached(false);
        // View calls must run on the main thread, so background callers post to the main handler.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            this.owner.mainHandler.post(new SafeRunnable(new Runnable() {
                public void run() {
                    CachedVideoErrorListener.this.owner.adView.showError("网络错误[缓存广告错误]");
                    CachedVideoErrorListener.this.owner.adView.setPrepared(false);
                }
            }));
            return;
        }
        this.owner.adView.showError("网络错误[缓存广告错误]");
        this.owner.adView.setPrepared(false);
    }
}
