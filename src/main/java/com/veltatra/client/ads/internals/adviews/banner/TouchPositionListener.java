/*
 * Records the down and up points of a touch, in the view's local coordinates truncated to int,
 * into the banner's shared touchData, which the click path passes to trackers and AdClickHandler.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.view.MotionEvent;
import android.view.View;

class TouchPositionListener implements View.OnTouchListener{
    final BannerView bannerView;
    TouchPositionListener(BannerView bannerView){
        this.bannerView = bannerView;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bannerView.touchData.downX = (int)event.getX();
                bannerView.touchData.downY = (int)event.getY();
                break;
            case MotionEvent.ACTION_UP:
                bannerView.touchData.upX = (int)event.getX();
                bannerView.touchData.upY = (int)event.getY();
                break;
        }
        // The event is left unconsumed, so the view's click handling still runs.
        return false;
    }
}
