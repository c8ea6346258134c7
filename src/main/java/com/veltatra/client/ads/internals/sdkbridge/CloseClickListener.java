/*
 * Click handler for the download info page's close view, which hides that page and resumes the
 * controller's video player.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final VideoActivityController controller;

    CloseClickListener(VideoActivityController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.downloadInfoPage.setVisibility(View.GONE);
        controller.videoPlayer.onResume();
    }
}
