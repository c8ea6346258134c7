package com.veltatra.client.ads.internals.adviews.interstitial;

import android.view.MotionEvent;
import android.view.View;

class AdTouchListener implements View.OnTouchListener {

    final InterstitialAdView adView;

    AdTouchListener(InterstitialAdView adView) {

        this.adView = adView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Stores down and up coordinates in the view's shared touch record for click reporting.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                adView.touchTrack.downX = (int) motionEvent.getX();
                adView.touchTrack.downY = (int) motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                adView.touchTrack.upX = (int) motionEvent.getX();
                adView.touchTrack.upY = (int) motionEvent.getY();
                break;
        }
        // Returns false so the event still reaches the click listener.
        return false;
    }
}
