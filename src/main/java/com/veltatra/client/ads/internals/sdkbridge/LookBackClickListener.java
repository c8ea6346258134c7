/*
 * Click handler for the landing page's look-back view; it posts LOOK_BACK so the handler rebuilds
 * the player and replays the ad.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

class LookBackClickListener implements View.OnClickListener {
    final VideoActivityController controller;
    LookBackClickListener(VideoActivityController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.mHandler.sendEmptyMessage(VideoMessageHandler.LOOK_BACK);
    }
}
