/*
 * Stores the player's latest buffering percentage on the VideoView, where getBufferPercentage
 * returns it while a player exists.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.media.MediaPlayer;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoView owner;

    BufferingUpdateListener(VideoView owner) {
        this.owner = owner;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.owner.bufferPercent = percent;
    }
}
