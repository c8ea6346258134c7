package com.veltatra.client.ads.internals.adviews.video;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.utils.DisplayUtil;
import com.veltatra.client.ads.internals.utils.LogUtil;

/**
 * The video ad's player view (not android.media.MediaPlayer): a VideoView under a countdown, a
 * sound toggle, a close control and the download tip. Closing is allowed once five seconds have
 * played; before that the close control pauses and shows the pause view (resume or close).
 * Playback events reach the PlayerListener through playerHandler (MediaPlayerHandler).
 */
public class MediaPlayer extends RelativeLayout implements VideoView.VideoPlayCallback {

    PlayerListener eventListener;
    /**
     * Bound to the main looper, so listener calls and view changes happen on the UI thread
     * whichever thread posts the message.
     */
    final Handler playerHandler = new MediaPlayerHandler(this, Looper.getMainLooper());
    final Runnable progressRunnable = new ProgressTicker(this);
    final VideoView videoView;
    final CircleProgressView countdownView;
    final TextView soundView;
    final ImageView closeView;
    final View pauseView;
    final DownloadTipView downloadTipView;
    boolean pauseViewShown, canClose;
    private boolean muted;
    int duration, elapsedTime;

    public MediaPlayer(Activity activity) {
        super(activity);
        // Size 33 dp is for the countdown and close controls and the sound control's height.
        // Margin 12 dp is the gap between each control and the view's edge.
        int size = DisplayUtil.dpToPx(activity, 33);
        int margin = DisplayUtil.dpToPx(activity, 12);

        videoView = new VideoView(activity);
        videoView.setVideoPlayCallBack(this);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        countdownView = new CircleProgressView(activity);
        addView(countdownView, corner(size, size, margin, ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT));

        soundView = new TextView(activity);
        soundView.setText("静音");
        soundView.setTextColor(Color.WHITE);
        soundView.setBackgroundColor(0x99000000);
        soundView.setGravity(Gravity.CENTER);
        soundView.setPadding(margin, 0, margin, 0);
        soundView.setOnClickListener(v -> toggleSound());
        addView(soundView, corner(LayoutParams.WRAP_CONTENT, size, margin, ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT));

        // Half transparent until closing is allowed.
        closeView = new ImageView(activity);
        closeView.setImageBitmap(AdManager.getInstance().closeBitmap);
        closeView.setAlpha(0.5f);
        closeView.setOnClickListener(new PauseClickListener(this));
        addView(closeView, corner(size, size, margin, ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT));

        downloadTipView = new DownloadTipView(activity);
        downloadTipView.setOnDownloadListener(new DownloadTipListener(this));
        addView(downloadTipView, corner(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, margin,
                ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT));

        // The panel is built once but only added by showPauseView. It covers the whole view, and
        // its dark background dims the video.
        LinearLayout panel = new LinearLayout(activity);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(0x99000000);
        panel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button resume = new Button(activity);
        resume.setText("继续观看");
        resume.setOnClickListener(new ResumeClickListener(this));
        panel.addView(resume);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new CloseClickListener(this));
        panel.addView(close);
        pauseView = panel;
    }

    private static LayoutParams corner(int width, int height, int margin, int vertical, int horizontal) {
        LayoutParams lp = new LayoutParams(width, height);
        lp.addRule(vertical);
        lp.addRule(horizontal);
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    public void setVideoPlayerListener(PlayerListener listener) {
        eventListener = listener;
    }

    public void setDownloadViewText(String text) {
        downloadTipView.setText(text);
    }

    /**
     * Plays path as soon as the surface is ready; a replay (landingMode) may be closed at once.
     */
    public void setVideoSource(String path, String tag, boolean landingMode) {
        LogUtil.debug(tag, path);
        if (landingMode) {
            // Queued before the path is set and playback starts.
            playerHandler.sendEmptyMessage(8);
        }
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void onPause() {
        // Pause and resume go through the handler as messages 3 and 4, so they keep their order
        // with the playback events.
        playerHandler.sendEmptyMessage(3);
    }

    public void onResume() {
        playerHandler.sendEmptyMessage(4);
    }

    private void toggleSound() {
        // The state flips even with no player yet; then only the label changes.
        muted = !muted;
        float volume = muted ? 0f : 1f;
        if (videoView.mediaPlayer != null) {
            videoView.mediaPlayer.setVolume(volume, volume);
        }
        soundView.setText(muted ? "开启声音" : "静音");
    }

    /**
     * (Re)starts the once-a-second progress ticker.
     */
    void startPlayback() {
        // Removing first keeps a single ticker queued, so a second start does not make the
        // countdown tick twice as often.
        playerHandler.removeCallbacks(progressRunnable);
        playerHandler.post(progressRunnable);
    }

    void updateProgress(int position) {
        // Milliseconds become whole seconds, rounded down: 4999 ms counts as 4 seconds played.
        countdownView.setProgress(position / 1000);
    }

    void showCloseButton() {
        canClose = true;
        closeView.setAlpha(1f);
    }

    void showPauseView() {
        pauseViewShown = true;
        // The controls under the panel are disabled so they ignore clicks while it shows.
        countdownView.setEnabled(false);
        soundView.setEnabled(false);
        closeView.setEnabled(false);
        addView(pauseView);
    }

    @Override
    public void onVideoPrepared() {
        duration = videoView.getDuration();
        // Rounded up to whole seconds, so a 14200 ms video counts from 15 and a partial last
        // second still counts.
        countdownView.setMax((duration + 999) / 1000);
    }

    @Override
    public void onVideoStart() {
        // Message 0 carries the current position as arg1, so a resumed start reports where it
        // resumed from. Message 1 is queued after it.
        playerHandler.sendMessage(playerHandler.obtainMessage(0, videoView.getCurrentPosition(), 0));
        playerHandler.sendEmptyMessage(1);
    }

    @Override
    public void onVideoCompletion() {
        // The ticker is stopped first so no progress update lands after completion.
        playerHandler.removeCallbacks(progressRunnable);
        playerHandler.sendEmptyMessage(6);
    }

    @Override
    public void onVideoError(int what, int extra) {
        playerHandler.removeCallbacks(progressRunnable);
        // Message 7 carries the text as obj, with the player's what and extra codes in brackets.
        playerHandler.sendMessage(playerHandler.obtainMessage(7, "播放错误[" + what + "," + extra + "]"));
    }

    /**
     * Playback events, on the main thread. onStart gets the position it started from (0 for a
     * first start), onClose the milliseconds played.
     */
    public interface PlayerListener {
        void onStart(int position);

        void onCompletion(int duration);

        void onClose(int played);

        void onError(String error);

        void onDownloadClick(int downX, int downY, int upX, int upY);
    }
}
