/*
 * Ties the VideoView's player to the surface's lifetime. Creation stores the holder and opens the
 * video. A size change starts playback when PLAYING is wanted and the surface equals the video
 * size. Destruction releases the player.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final VideoView owner;

    SurfaceCallback(VideoView owner) {
        this.owner = owner;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        this.owner.surfaceHolder = holder;
        this.owner.openVideo();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        VideoView videoView = this.owner;
        videoView.surfaceWidth = w;
        videoView.surfaceHeight = h;
        boolean isValidState = videoView.targetState == 3;
        boolean hasValidSize = this.owner.videoWidth == w && this.owner.videoHeight == h;
        if (this.owner.mediaPlayer != null && isValidState && hasValidSize) {
            if (this.owner.seekPosition != 0) {
                this.owner.seekTo(this.owner.seekPosition);
            }
            this.owner.start();
        }
        new Handler(Looper.getMainLooper()).post(new SurfaceChangedTask(this));
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        this.owner.surfaceHolder = null;
        // resumeOnSurface makes VideoView.resume reopen the video and seek to the position saved
        // at pause. release(true) also clears targetState, so nothing restarts by itself.
        this.owner.resumeOnSurface = true;
        this.owner.release(true);
    }
}
