/*
 * Turns the player's timer messages into UI work on the looper it is given. Message 0 shows the
 * countdown text and sets it from "num", 1 forwards close message 100 to the player's close
 * handler if one is set, and 2 starts the download. Other codes do nothing.
 */
package com.veltatra.client.ads.internals.adviews.video.play;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

class PlayerMessageHandler extends Handler {
    final VideoPlayer videoPlayer;
    PlayerMessageHandler(VideoPlayer videoPlayer, Looper looper) {
        super(looper);
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:{
                if (videoPlayer.countdownText.getVisibility() != View.VISIBLE) {
                    videoPlayer.countdownText.setVisibility(View.VISIBLE);
                }
                // A missing "num" reads as 0.
                int videoLength = msg.getData().getInt("num");
                videoPlayer.setVideoLength(videoLength);
                break;
            }
            case 1:{
                Message message = Message.obtain();
                message.what=100;
                // This is the same close request that the dialogs and onStop send.
                if(null!=videoPlayer.closeHandler){
                    videoPlayer.closeHandler.sendMessage(message);
                }
                break;
            }
            case 2:{
                videoPlayer.startDownload();
                break;
            }

        }
    }
}
