/*
 * On a player error, sets playState and targetState to -1 (PlayState.ERROR) so nothing starts
 * again, and passes what and extra to the play callback.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final VideoView owner;

    ErrorListener(VideoView owner) {
        this.owner = owner;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.owner.playState = -1;
        this.owner.targetState = -1;
        if (this.owner.playCallback != null) {
            this.owner.playCallback.onVideoError(what, extra);
        }
        // Returning true tells MediaPlayer the error is handled, so OnCompletionListener is not
        // called as well.
        return true;
    }
}
