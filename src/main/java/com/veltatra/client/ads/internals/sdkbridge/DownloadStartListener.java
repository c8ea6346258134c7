/*
 * Reacts to a download started inside the landing page's WebView by posting a DOWNLOAD_CLICK
 * message to the controller's handler. The bundle holds the last touch-down and touch-up
 * coordinates that TouchPositionListener stored on the controller, and marks the source as
 * DOWNLOAD_COME_FORM_LANDING. The WebView's URL, MIME type and length are not passed on.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.os.Bundle;
import android.os.Message;
import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
    final VideoActivityController controller;
    DownloadStartListener(VideoActivityController controller) {
        this.controller = controller;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        Message msg = Message.obtain();
        msg.what = VideoMessageHandler.DOWNLOAD_CLICK;
        Bundle mBundle = new Bundle();
        mBundle.putInt("down_x", controller.downX);
        mBundle.putInt("down_y", controller.downY);
        mBundle.putInt("up_x", controller.upX);
        mBundle.putInt("up_y", controller.upY);
        mBundle.putInt("come", VideoMessageHandler.DOWNLOAD_COME_FORM_LANDING);
        msg.setData(mBundle);
        controller.mHandler.sendMessage(msg);
    }
}
