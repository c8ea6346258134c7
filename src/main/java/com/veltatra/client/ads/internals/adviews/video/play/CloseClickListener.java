package com.veltatra.client.ads.internals.adviews.video.play;

import android.view.View;

/**
 * Close button of the exit prompt: message 1 to the timer handler, which asks the owner to close,
 * as the end of the countdown does.
 */
class CloseClickListener implements View.OnClickListener {

    final VideoPlayer videoPlayer;

    CloseClickListener(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void onClick(View v) {
        // Goes through the handler instead of closing here, so this close takes the same path as
        // the countdown's end.
        videoPlayer.timerHandler.sendEmptyMessage(1);
    }
}
