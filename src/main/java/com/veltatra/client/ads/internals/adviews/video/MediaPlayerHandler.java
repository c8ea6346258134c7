/*
 * Runs the player's message-driven state machine on the looper it is given. Each message code maps
 * to one action on the shared MediaPlayer, and the click listeners change playback only by posting
 * codes here. Codes 3 and 4 pause and resume the video view. Codes 5 and 6 suspend it and report
 * close or completion. Code 2 updates progress and may reveal the close button.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MediaPlayerHandler extends Handler {

    final MediaPlayer player;

    MediaPlayerHandler(MediaPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                player.startPlayback();
                player.updateProgress(msg.arg1);
                break;
            case 1:
                if (player.eventListener != null) {
                    int m;
                    // onStart gets position 0 when there is no video view.
                    if (player.videoView == null) {
                        m = 0;
                    } else {
                        m = player.videoView.getCurrentPosition();
                    }
                    player.eventListener.onStart(m);
                }
                break;
            case 2:
                // Either threshold alone reveals the close button: arg2 above 7000 or arg1 above
                // 5000. For example, arg1 6000 with arg2 0 still shows it.
                if (msg.arg2 > 7000) {
                    player.showCloseButton();
                }
                if (msg.arg1 > 5000) {
                    player.showCloseButton();
                }
                player.updateProgress(msg.arg1);
                break;
            case 3:
                // Removing progressRunnable from the handler before pausing cancels its pending
                // run.
                player.playerHandler.removeCallbacks(player.progressRunnable);
                player.videoView.pause();
                break;
            case 4:
                player.videoView.resume();
                // Re-sending 3 right after resuming keeps the video paused while the pause overlay
                // is still up.
                if (player.pauseViewShown) {
                    player.playerHandler.sendEmptyMessage(3);
                }
                break;
            case 5:
                player.playerHandler.removeCallbacks(player.progressRunnable);
                player.videoView.suspend();
                if (player.eventListener != null) {
                    player.eventListener.onClose(msg.arg1);
                }
                break;
            case 6:
                player.videoView.suspend();
                if (player.eventListener != null) {
                    player.eventListener.onCompletion(player.duration);
                }
                break;
            case 7:
                if (player.eventListener != null) {
                    player.eventListener.onError((String) msg.obj);
                }
                break;
            case 8:
                player.showCloseButton();
                break;
            default:
                break;
        }
    }
}
