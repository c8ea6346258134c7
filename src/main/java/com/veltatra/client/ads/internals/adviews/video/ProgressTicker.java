package com.veltatra.client.ads.internals.adviews.video;

import android.os.Message;

class ProgressTicker implements Runnable {
    final MediaPlayer owner;

    ProgressTicker(MediaPlayer owner) {
        this.owner = owner;
    }

    /**
     * Reposts itself every second, sending the play position and elapsed time with message code 2.
     */
    public void run() {
        this.owner.progressHandler.removeCallbacks(this.owner.progressTask);
        Message msg = this.owner.progressHandler.obtainMessage();
        msg.what = 2;
        msg.arg1 = this.owner.videoView == null ? 0 : this.owner.videoView.getCurrentPosition();
        // Elapsed time is sent before adding the 1000 ms step, so the first tick reports 0.
        msg.arg2 = this.owner.elapsedTime;
        MediaPlayer mediaPlayer = this.owner;
        mediaPlayer.elapsedTime += 1000;
        this.owner.progressHandler.sendMessage(msg);
        this.owner.progressHandler.postDelayed(this.owner.progressTask, 1000);
    }
}
