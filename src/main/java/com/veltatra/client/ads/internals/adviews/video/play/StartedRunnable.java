package com.veltatra.client.ads.internals.adviews.video.play;

/**
 * The game has started: the "starting" progress dialog goes.
 */
class StartedRunnable implements Runnable {

    final VideoPlayer videoPlayer;

    StartedRunnable(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void run() {
        // A null dialog means none is showing, so nothing is dismissed.
        if (videoPlayer.progressDialog != null) {
            videoPlayer.progressDialog.dismiss();
        }
    }
}
