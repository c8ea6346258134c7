package com.veltatra.client.ads.internals.sdkbridge;

/**
 * What the video activity tells the host about the ad it plays.
 */
public interface VideoListener {
    void onVideoStart();

    void onVideoCompleted(boolean landingMode);

    void onVideoClosed(int error);

    void onVideoError(String error);

    void onPageDismissed(boolean byDownload);

    void onDownloadRequested();
}
