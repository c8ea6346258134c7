/*
 * Dismisses the pause overlay, re-enables the countdown, sound and close views, and posts message
 * 4. The flag is cleared first so the handler's resume does not re-pause.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.view.View;

class ResumeClickListener implements View.OnClickListener {

    final MediaPlayer player;

    ResumeClickListener(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        player.pauseViewShown = false;
        player.removeView(player.pauseView);
        player.countdownView.setEnabled(true);
        player.soundView.setEnabled(true);
        player.closeView.setEnabled(true);
        player.playerHandler.sendEmptyMessage(4);
    }
}
