/*
 * Click handler for the landing page's close view; it posts ACTIVITY_EXIT, which the handler turns
 * into a close report and a finished activity.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final VideoActivityController controller;
    ExitClickListener(VideoActivityController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.mHandler.sendEmptyMessage(VideoMessageHandler.ACTIVITY_EXIT);
    }
}
