/*
 * Once a second, sends the owner's handler a message with what 2. arg1 holds the video position,
 * or 0 without a videoView. arg2 holds the elapsed time before 1000 is added, so the first tick
 * reports 0 and the next 1000.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.os.Message;

class ProgressTicker implements Runnable {
    final MediaPlayer owner;

    ProgressTicker(MediaPlayer owner) {
        this.owner = owner;
    }

    public void run() {
        // Removing pending posts first leaves exactly one scheduled progressRunnable even if run
        // is triggered again.
        this.owner.playerHandler.removeCallbacks(this.owner.progressRunnable);
        Message msg = this.owner.playerHandler.obtainMessage();
        msg.what = 2;
        msg.arg1 = this.owner.videoView == null ? 0 : this.owner.videoView.getCurrentPosition();
        msg.arg2 = this.owner.elapsedTime;
        MediaPlayer mediaPlayer = this.owner;
        mediaPlayer.elapsedTime += 1000;
        this.owner.playerHandler.sendMessage(msg);
        this.owner.playerHandler.postDelayed(this.owner.progressRunnable, 1000);
    }
}
