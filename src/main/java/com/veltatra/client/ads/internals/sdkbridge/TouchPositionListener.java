/*
 * Records where the landing page's WebView was last pressed and released, and stores the
 * coordinates on the controller so DownloadStartListener can send them with a download click.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.view.MotionEvent;
import android.view.View;

class TouchPositionListener implements View.OnTouchListener {
    final VideoActivityController controller;

    TouchPositionListener(VideoActivityController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                controller.downX = (int) event.getX();
                controller.downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                controller.upX = (int) event.getX();
                controller.upY = (int) event.getY();
                break;
        }
        // Returning false leaves the event unconsumed, so the WebView still handles the touch
        // itself.
        return false;
    }
}
