package com.veltatra.client.ads.internals.adviews.video.play;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the game surface are not consumed here, so they go on to the surface the game
 * renders to.
 */
class SurfaceTouchListener implements View.OnTouchListener {

    final VideoPlayer videoPlayer;

    SurfaceTouchListener(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("pa-demo", "Touch[Action:" + event.getAction() + ", X:" + event.getX() + ", Y:" + event.getY() + "]");
        // Returning false leaves the event unconsumed, so the surface's own touch handling still
        // runs; logging is the only effect.
        return false;
    }
}
