package com.veltatra.client.ads.internals.adviews.video.play;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Progress dialog cancel and error dialog OK button: dismisses the dialog, then asks the owner to
 * close with message 100; nothing is sent if no close handler is set.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {

    final VideoPlayer videoPlayer;

    CancelDialogListener(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Message message = Message.obtain();
        message.what = 100;
        if (videoPlayer.closeHandler != null) {
            videoPlayer.closeHandler.sendMessage(message);
        }
    }
}
