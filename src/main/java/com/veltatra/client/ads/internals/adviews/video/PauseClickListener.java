/*
 * Makes the pause control act as close once canClose is set, posting message 5 with the played
 * time. Otherwise it posts 3 to pause and shows the pause overlay.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.os.Message;
import android.view.View;

class PauseClickListener implements View.OnClickListener {

    final MediaPlayer player;

    PauseClickListener(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        if (player.canClose) {
            Message msg = player.playerHandler.obtainMessage();
            msg.what = 5;
            msg.arg1 = player.duration - player.countdownView.getCurrentLength() * 1000;
            player.playerHandler.sendMessage(msg);
        } else {
            player.playerHandler.sendEmptyMessage(3);
            player.showPauseView();
        }
    }
}
