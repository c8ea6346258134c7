/*
 * When the video download finishes, marks the ad's video as cached, extracts a frame from the
 * cached file and passes it to the SDK listener's onVideoFrame. The manager supplies the handler,
 * the frame extractor and the listener, and the ad bean supplies the file path.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.os.Looper;

import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.http.HttpResponse;
import com.veltatra.client.http.ResponseListener;
import com.veltatra.client.http.WrappedRunnable;

class VideoCacheListener implements ResponseListener {

    final VideoAdManager videoAdManager;
    final AdBean           adBean;

    VideoCacheListener(VideoAdManager videoAdManager, AdBean adBean) {
        this.videoAdManager = videoAdManager;
        this.adBean = adBean;

    }

    @Override
    public void onResponse(HttpResponse response) {
        LogUtil.info("cached video success, video path=" + adBean.getVideoPath());
        // The flag is set before either branch runs, so it is already true when the frame callback
        // fires.
        adBean.setVideoCached(true);
        //请求广告,回调过来后需要进行切换线程,也就是说需要运行在主线程中
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            // Off the main thread, both extraction and callback are wrapped in a WrappedRunnable
            // and posted to the manager's handler; on the main thread they run at once.
            videoAdManager.handler.post(new WrappedRunnable(() -> videoAdManager.sdkListener
                    .onVideoFrame(videoAdManager.extractVideoFrame(adBean.getVideoPath(), videoAdManager.sdkListener))));
            //通知获取视频帧
        } else {
            //通知获取视频帧
            videoAdManager.sdkListener
                    .onVideoFrame(videoAdManager.extractVideoFrame(adBean.getVideoPath(), videoAdManager.sdkListener));
        }
    }
}
