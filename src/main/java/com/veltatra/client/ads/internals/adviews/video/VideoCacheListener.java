package com.veltatra.client.ads.internals.adviews.video;

import android.os.Looper;

import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.network.Listener;
import com.veltatra.client.network.NetResponse;
import com.veltatra.client.network.RunnableWithLog;

/**
 * Marks the ad's video as cached once its download succeeds, then hands a frame taken from the
 * cached file to the SDK listener.
 */
class VideoCacheListener implements Listener {

    final VideoAdManager videoAdManager;
    final AdBean           adBean;

    VideoCacheListener(VideoAdManager videoAdManager, AdBean adBean) {
        this.videoAdManager = videoAdManager;
        this.adBean = adBean;

    }

    @Override
    public void onResponse(NetResponse response) {
        LogUtil.info("cached video success, video path=" + adBean.getVideoPath());
        // Set before frame extraction so the bean already reads as cached when the listener sees
        // the frame.
        adBean.setCached(true);
        //请求广告,回调过来后需要进行切换线程,也就是说需要运行在主线程中
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            videoAdManager.handler.post(new RunnableWithLog(() -> videoAdManager.sdkListener
                    .notifyVideoFrame(videoAdManager.extractVideoFrame(adBean.getVideoPath(), videoAdManager.sdkListener))));
            //通知获取视频帧
        } else {
            //通知获取视频帧
            videoAdManager.sdkListener
                    .notifyVideoFrame(videoAdManager.extractVideoFrame(adBean.getVideoPath(), videoAdManager.sdkListener));
        }
    }
}
