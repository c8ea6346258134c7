/*
 * Counts its own ticks down from 10800. Once the count drops below 30, it sends each value to the
 * player's timer handler as message 0, stored under "num". When the underlying CountDownTimer
 * finishes, it sends message 1.
 */
package com.veltatra.client.ads.internals.adviews.video.play;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

class CountdownTimer extends android.os.CountDownTimer {

    final VideoPlayer videoPlayer;
    int countdownTime = 3 * 60 * 60;
    CountdownTimer(VideoPlayer videoPlayer,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        countdownTime--;
        int videoLength = countdownTime;
        Log.e("time", countdownTime + "");
        // With one tick per second over three hours, only roughly the last half minute is
        // reported.
        if (countdownTime < 30) {
            Bundle bundle = new Bundle();
            bundle.putInt("num", videoLength);
            Message message = Message.obtain();
            message.what = 0;
            message.setData(bundle);
            videoPlayer.timerHandler.sendMessage(message);
        }
    }

    @Override
    public void onFinish() {
        Message message = Message.obtain();
        message.what = 1;
        videoPlayer.timerHandler.sendMessage(message);
    }
}
