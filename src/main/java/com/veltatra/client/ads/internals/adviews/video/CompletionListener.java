/*
 * When playback ends, sets playState and targetState to 5, which isInPlaybackState counts as
 * playable so start() replays, then notifies the play callback if set.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoView owner;

    CompletionListener(VideoView owner) {
        this.owner = owner;
    }

    public void onCompletion(MediaPlayer mp) {
        this.owner.playState = 5;
        this.owner.targetState = 5;
        if (this.owner.playCallback != null) {
            this.owner.playCallback.onVideoCompletion();
        }
    }
}
