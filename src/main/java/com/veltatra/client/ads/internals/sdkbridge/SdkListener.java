package com.veltatra.client.ads.internals.sdkbridge;

import android.graphics.Bitmap;

import com.veltatra.client.ads.internals.utils.BridgeDispatcher;

import java.util.List;
import java.util.Map;

/**
 * Forwards the video and native ad callbacks to the host's map listener through BridgeDispatcher,
 * using fixed ids: 1 ad loaded (boolean, long), 2 video cached (boolean), 3 video frame (Bitmap),
 * 4 show failed (String), 5 video start, 6 video completed (boolean), 7 video closed (int), 8 video
 * error (String), 9 page dismissed (boolean), 10 download requested, 11 native loaded (List of
 * NativeAd), 12 native failed (String).
 */
public class SdkListener implements VideoListener {

    protected final BridgeDispatcher dispatcher;

    public SdkListener(Map hostListener) {
        this.dispatcher = new BridgeDispatcher(hostListener);
    }

    public void onAdLoaded(boolean success, long errorCode) {
        dispatcher.dispatch(1, success, errorCode);
    }

    public void onVideoCached(boolean cached) {
        dispatcher.dispatch(2, cached);
    }

    public void onVideoFrame(Bitmap frame) {
        dispatcher.dispatch(3, frame);
    }

    public void onShowFailed(String msg) {
        dispatcher.dispatch(4, msg);
    }

    @Override
    public void onVideoStart() {
        dispatcher.dispatch(5);
    }

    @Override
    public void onVideoCompleted(boolean landingMode) {
        dispatcher.dispatch(6, landingMode);
    }

    @Override
    public void onVideoClosed(int error) {
        dispatcher.dispatch(7, error);
    }

    @Override
    public void onVideoError(String error) {
        dispatcher.dispatch(8, error);
    }

    @Override
    public void onPageDismissed(boolean byDownload) {
        dispatcher.dispatch(9, byDownload);
    }

    @Override
    public void onDownloadRequested() {
        dispatcher.dispatch(10);
    }

    public void onNativeLoaded(List nativeAds) {
        dispatcher.dispatch(11, nativeAds);
    }

    public void onNativeFailed(String msg) {
        dispatcher.dispatch(12, msg);
    }
}
