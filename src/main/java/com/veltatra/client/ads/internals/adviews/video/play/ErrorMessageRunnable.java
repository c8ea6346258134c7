package com.veltatra.client.ads.internals.adviews.video.play;

/**
 * Shows a PA error on the UI thread in the dialog whose OK closes the player.
 */
class ErrorMessageRunnable implements Runnable {

    final VideoPlayer videoPlayer;
    final String message;

    ErrorMessageRunnable(VideoPlayer videoPlayer, String message) {
        this.videoPlayer = videoPlayer;
        this.message = message;
    }

    @Override
    public void run() {
        // The dialog must be shown on the UI thread, so this runs there when posted.
        videoPlayer.showDialog(message);
    }
}
