/*
 * Confirm handler for a network prompt built by VideoActivityController.showNetPrompt. It removes
 * the prompt from the player or the landing page, choosing between them by reading the
 * controller's videoShowing flag again at click time. When the prompt sat on the player, the video
 * is resumed.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

import com.veltatra.client.ads.internals.adviews.video.NetPromptView;

class NetPromptClickListener implements View.OnClickListener {
    final VideoActivityController controller;
    final NetPromptView prompt;
    final int action;
    final int messageArg;

    NetPromptClickListener(VideoActivityController controller, NetPromptView prompt, int action, int messageArg) {
        this.controller = controller;
        this.prompt = prompt;
        this.action = action;
        this.messageArg = messageArg;
    }

    @Override
    public void onClick(View v) {
        if (controller.videoShowing) {
            controller.videoPlayer.removeView(prompt);
            //把网络环境提示页取消后，视频继续播放
            if (controller.videoPlayer != null) {
                controller.videoPlayer.onResume();
            }
        } else {
            controller.landingPage.removeView(prompt);
            //landingPage不暂停
        }
        // Only action 2, the non-wifi confirmation, goes on to post messageArg, the comeFrom id
        // that starts the download; action 1 just dismisses the prompt.
        if (action == 2) {
            controller.mHandler.sendEmptyMessage(messageArg);
        }
    }
}
