/*
 * Stores the player's new video size. When both sides are non-zero, it fixes the surface buffer to
 * that size and asks for layout. Zero sizes mean the size is not known yet; they are stored but
 * leave the surface unchanged.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.media.MediaPlayer;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    final VideoView owner;

    VideoSizeChangedListener(VideoView owner) {
        this.owner = owner;
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.owner.videoWidth = width;
        this.owner.videoHeight = height;
        if (this.owner.videoWidth != 0 && this.owner.videoHeight != 0) {
            this.owner.surfaceView.getHolder().setFixedSize(this.owner.videoWidth, this.owner.videoHeight);
            this.owner.surfaceView.requestLayout();
        }
    }
}
