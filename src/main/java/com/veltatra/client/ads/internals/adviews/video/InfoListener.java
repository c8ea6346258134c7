package com.veltatra.client.ads.internals.adviews.video;

import android.media.MediaPlayer;

class InfoListener implements MediaPlayer.OnInfoListener {
    final VideoView owner;

    InfoListener(VideoView owner) {
        this.owner = owner;
    }

    /**
     * The loading bar goes once the first frame is drawn or buffering ends.
     */
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            this.owner.stopLoading();
        }
        // Returning false reports the info as not handled; this listener only clears the loading
        // bar.
        return false;
    }
}
