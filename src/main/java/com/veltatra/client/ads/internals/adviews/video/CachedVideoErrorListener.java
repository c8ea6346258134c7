package com.veltatra.client.ads.internals.adviews.video;

import android.os.Looper;

import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.http.ErrorListener;
import com.veltatra.client.http.HttpError;
import com.veltatra.client.http.WrappedRunnable;

/**
 * On cache failure marks the ad uncached and tells the SDK listener, always on the main thread.
 */
class CachedVideoErrorListener implements ErrorListener {
    final VideoAdManager owner;
    final AdBean adBean;

    CachedVideoErrorListener(VideoAdManager owner, AdBean adBean) {
        this.owner = owner;
        this.adBean = adBean;
    }

    public void onErrorResponse(HttpError error) {
        StringBuilder sb = new StringBuilder();
        sb.append("cached video fail, video path=").append(this.adBean.getVideoPath()).append(", error=");
        String str = "";

        LogUtil.debug(sb.append(error == null ? str : error.getMessage()).toString());
        this.adBean.setVideoCached(false);
        // Listener calls must run on the main thread, so background callers post to the main handler.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            this.owner.handler.post(new WrappedRunnable(new Runnable() {
                public void run() {
                    CachedVideoErrorListener.this.owner.sdkListener.onShowFailed("网络错误[缓存广告错误]");
                    CachedVideoErrorListener.this.owner.sdkListener.onVideoCached(false);
                }
            }));
            return;
        }
        this.owner.sdkListener.onShowFailed("网络错误[缓存广告错误]");
        this.owner.sdkListener.onVideoCached(false);
    }
}
