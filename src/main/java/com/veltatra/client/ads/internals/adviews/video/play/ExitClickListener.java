/*
 * Opens the player's exit prompt, which asks whether to leave, when the bound view is clicked.
 */
package com.veltatra.client.ads.internals.adviews.video.play;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

    final VideoPlayer videoPlayer;
    ExitClickListener(VideoPlayer videoPlayer){
        this.videoPlayer = videoPlayer;
    }
    @Override
    public void onClick(View v) {
        videoPlayer.showExitPrompt("要离开吗？");
    }
}
