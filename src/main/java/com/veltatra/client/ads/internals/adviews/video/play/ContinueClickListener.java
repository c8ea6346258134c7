package com.veltatra.client.ads.internals.adviews.video.play;

import android.view.View;

/**
 * Download button of the exit prompt: the prompt goes and the game goes on, while message 2 to
 * the timer handler starts the APK download.
 */
class ContinueClickListener implements View.OnClickListener {

    final VideoPlayer videoPlayer;

    ContinueClickListener(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void onClick(View v) {
        // The prompt is removed at once on the UI thread; the download itself is left to the
        // handler's message 2.
        videoPlayer.rootLayout.removeView(videoPlayer.closePrompt);
        videoPlayer.timerHandler.sendEmptyMessage(2);
    }
}
