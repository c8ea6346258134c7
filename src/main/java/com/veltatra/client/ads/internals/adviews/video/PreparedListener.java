/*
 * Runs when prepareAsync from VideoView.openVideo completes. It hides the loading bar, sets
 * playState to 2, which isInPlaybackState counts as playable, and notifies the callback. It then
 * records the video size, fits the surface and applies any pending seek. It starts playback only
 * if targetState is 3 (PLAYING), and with a known size only once the surface already matches.
 * Otherwise SurfaceCallback.surfaceChanged starts it.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoView owner;

    PreparedListener(VideoView owner) {
        this.owner = owner;
    }

    public void onPrepared(MediaPlayer mp) {
        this.owner.stopLoading();
        this.owner.playState = 2;
        if (this.owner.playCallback != null) {
            this.owner.playCallback.onVideoPrepared();
        }
        this.owner.videoWidth = mp.getVideoWidth();
        this.owner.videoHeight = mp.getVideoHeight();
        this.owner.fitToParent();
        // The seek comes after playState leaves PREPARING, so seekTo reaches the player instead of
        // storing the value again.
        int lastSeek = this.owner.seekPosition;
        if (lastSeek != 0) {
            this.owner.seekTo(lastSeek);
        }
        if (this.owner.videoWidth == 0 || this.owner.videoHeight == 0) {
            if (this.owner.targetState == 3) {
                this.owner.start();
            }
        } else {
            this.owner.surfaceView.getHolder().setFixedSize(this.owner.videoWidth, this.owner.videoHeight);
            if (this.owner.surfaceWidth == this.owner.videoWidth && this.owner.surfaceHeight == this.owner.videoHeight && this.owner.targetState == 3) {
                this.owner.start();
            }
        }
    }
}
