/*
 * Plays one video through android.media.MediaPlayer on a SurfaceView, showing a loading bar while
 * preparing. A player exists only while both a URI and a surface are present. setVideoUri and
 * surfaceCreated both call openVideo, and surface destruction or suspend calls release. When the
 * player is not ready, start, pause and seekTo record the wanted state in targetState and
 * seekPosition. The listener classes act on those fields later and report to the
 * VideoPlayCallback. fitToParent sizes the surface to the parent and letterboxes when the video's
 * shape opposes the orientation.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.ads.internals.videocache.CacheListener;
import com.veltatra.client.ads.internals.videocache.HttpProxyCacheServer;
import com.veltatra.client.ads.internals.videocache.VideoCacheProxy;

import java.io.File;

public class VideoView extends RelativeLayout implements CacheListener {

    private Context mContext;

    private Uri videoUri;
    SurfaceView surfaceView;
    MediaPlayer mediaPlayer;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; openVideo does nothing without
     * it.
     */
    android.view.SurfaceHolder surfaceHolder;

    VideoPlayCallback playCallback;
    private View loadingBar;

    /**
     * Last size from surfaceChanged. PreparedListener and SurfaceCallback start playback only when
     * it equals the video size.
     */
    int surfaceWidth;
    int surfaceHeight;
    /**
     * Stays 0 until the player reports a size, and fitToParent and the start checks treat 0 as
     * unknown.
     */
    int videoWidth;
    int videoHeight;

    /**
     * playState is where the player is now and targetState where callers want it. Setting the
     * target early lets listeners act on it once the player is ready.
     */
    int playState;
    int targetState;
    int bufferPercent;
    /**
     * A seek requested while the player was not playable, applied once it is; 0 means none.
     */
    int seekPosition;
    /**
     * Set when the surface is destroyed, so resume rebuilds the player.
     */
    boolean resumeOnSurface;
    /**
     * Position saved by pause for resume to seek back to.
     */
    private int lastPosition;

    MediaPlayer.OnInfoListener infoListener = new InfoListener(this);
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeChangedListener(this);
    MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingUpdateListener(this);


    MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);

    MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);

    MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);

    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        initView(context);
    }

    protected void initView(Context context) {
        // The layout editor's preview skips creating the surface and the loading bar.
        if (isInEditMode()) {
            return;
        }

        setBackgroundColor(Color.BLACK);

        videoWidth = 0;
        videoHeight = 0;

        surfaceView = new SurfaceView(context);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(rp);

        addView(surfaceView);
        surfaceView.getHolder().addCallback(surfaceCallback);
        surfaceView.getHolder().setType(android.view.SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        playState = PlayState.IDLE;
        targetState = PlayState.IDLE;

        addLoadingView();
    }

    private void addLoadingView() {
        loadingBar = new ProgressBar(mContext);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingBar.setLayoutParams(rp);
        loadingBar.setVisibility(View.GONE);

        addView(loadingBar);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only a width change at unchanged height refits the surface. SizeChangedTask is then
        // posted to run later on the main looper.
        if (h == oldh && w != oldw) {
            setFullScreen();

            new Handler(Looper.getMainLooper()).post(new SizeChangedTask(this));
        }
    }

    public void setVideoPath(String path) {
        setVideoUri(Uri.parse(path));
    }

    public void setVideoUri(Uri uri) {
        videoUri = uri;
        // A new source drops any seek still pending from the old one.
        seekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    final void openVideo() {
        // Both a URI and a live surface are needed, and whichever arrives second, from setVideoUri
        // or surfaceCreated, opens the video.
        if (videoUri == null || surfaceHolder == null) {
            return;
        }

        // release(false) discards the old player but keeps targetState, so a start requested
        // earlier still takes effect once the new player is prepared.
        release(false);

        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        try {
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

            bufferPercent = 0;

            HttpProxyCacheServer proxy = VideoCacheProxy.get(mContext).getServer();
            // The player reads from the URL the cache proxy returns for this URI, not from the URI
            // itself.
            mediaPlayer.setDataSource(mContext, Uri.parse(proxy.getProxyUrl(videoUri.toString())));
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);

            //异步的prepare也需要初始化状态PREPARING
            mediaPlayer.prepareAsync();
            playState = PlayState.PREPARING;
            startLoading();

        } catch (Exception e) {
            // Any setup failure takes the same errorListener path as player errors, so the
            // callback's onVideoError gets MEDIA_ERROR_UNKNOWN with extra 0.
            LogUtil.warn(e.getMessage());
            playState = PlayState.ERROR;
            targetState = PlayState.ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Listeners are detached before reset so a player being torn down reports nothing back into
     * this view. ignore true also clears targetState, so no later prepare or surface change starts
     * playback. Audio focus is given up only when a player existed.
     */
    final void release(boolean ignore) {
        if (mediaPlayer != null) {

            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);

            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

            playState = PlayState.IDLE;
            if (ignore) {
                targetState = PlayState.IDLE;
            }
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    private void startLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(VISIBLE);
        }
    }


    public void setVideoPlayCallBack(VideoPlayCallback callback) {
        playCallback = callback;
    }

    public void setFullScreen() {
        // Refits only once a prepared player exists; before that, PreparedListener calls
        // fitToParent itself.
        if (isInPlaybackState()) {
            fitToParent();
        }
    }

    /**
     * After surface destruction, openVideo leaves playState PREPARING. seekTo then stores
     * lastPosition in seekPosition, and start only sets targetState. PreparedListener later seeks
     * and starts.
     */
    public void resume() {
        if (resumeOnSurface) {
            openVideo();
            seekTo(lastPosition);
        }

        start();
    }

    /**
     * For example, seekTo(5000) during PREPARING stores 5000. Once playable, PreparedListener or
     * surfaceChanged passes it back here and this branch resets it to 0.
     */
    public void seekTo(int ms) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(ms);
            seekPosition = 0;
        } else {
            seekPosition = ms;
        }
    }

    /**
     * onVideoStart fires only on the change into PLAYING, so repeated calls don't repeat it.
     * targetState is set even when not playable, so a prepare still in progress ends in playback.
     */
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            if (playCallback != null) {
                if (playState != PlayState.PLAYING) {
                    playCallback.onVideoStart();
                }
            }
            playState = PlayState.PLAYING;
        }
        targetState = PlayState.PLAYING;
    }

    /**
     * True only for a player that has finished preparing and has not failed; otherwise getters
     * return 0 and controls defer.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null && playState != PlayState.ERROR &&
                playState != PlayState.IDLE && playState != PlayState.PREPARING);
    }

    public void pause() {
        if (isInPlaybackState()) {
            // The position is read before pausing and kept for resume.
            lastPosition = getCurrentPosition();

            mediaPlayer.pause();
            playState = PlayState.PAUSED;
        }
        targetState = PlayState.PAUSED;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Unlike surface destruction, suspend keeps targetState and does not set resumeOnSurface.
     */
    public void suspend() {
        release(false);
    }

    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * bufferPercent is reset to 0 in openVideo and updated by BufferingUpdateListener.
     */
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercent;
        }

        return 0;
    }

    /**
     * Needs a known video size and a parent; a detached view or a size of 0 leaves the surface
     * unchanged.
     */
    final void fitToParent() {
        if (videoWidth != 0 && videoHeight != 0) {

            View parent = (View) getParent();
            if (parent != null) {
                resizeSurface(parent.getWidth(), parent.getHeight());
            }
        }
    }

    /**
     * The surface fills maxWidth by maxHeight unless the video's shape opposes the orientation.
     * For example, a 1280x720 video (aspect 1.78) in portrait within a 1080x1920 parent gives 1.78
     * > 0.5625. The width becomes 1080 and the height (int)(1080/1.78) = 607, centred by the
     * CENTER_IN_PARENT rule.
     */
    private void resizeSurface(final int maxWidth, final int maxHeight) {
        float videoAspect = videoWidth / (float) videoHeight;
        boolean aspectChanged =
                (videoAspect > 1 && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ||
                        (videoAspect < 1 && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        // These locals shadow the fields of the same name, which keep the values from
        // surfaceChanged.
        int surfaceHeight = maxHeight;
        int surfaceWidth = maxWidth;
        if (aspectChanged) {
            if (videoAspect > maxWidth / (float) maxHeight) {
                surfaceWidth = maxWidth;
                surfaceHeight = (int) (surfaceWidth / videoAspect);
            } else {
                surfaceHeight = maxHeight;
                surfaceWidth = (int) (videoAspect * surfaceHeight);
            }
        }

        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        // Layout params change only when the size differs, avoiding a layout request on every
        // refit.
        if (lp.width != surfaceWidth || lp.height != surfaceHeight) {
            lp.width = surfaceWidth;
            lp.height = surfaceHeight;

            surfaceView.setLayoutParams(lp);
            requestLayout();
        }
    }

    final void stopLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(GONE);
        }
    }


    /**
     * onVideoPrepared comes from PreparedListener, onVideoStart from each change into PLAYING,
     * onVideoCompletion from CompletionListener, and onVideoError from ErrorListener, including
     * openVideo setup failures.
     */
    public interface VideoPlayCallback {

        void onVideoPrepared();
        void onVideoStart();

        void onVideoCompletion();

        void onVideoError(int what, int extra);

    }

    // Player states held in playState and targetState
    static final class PlayState {
        /**
         * Values 2 and 5 are written directly by PreparedListener and CompletionListener and have
         * no constant here; isInPlaybackState counts both as playable.
         */
        static final int ERROR = -1;
        static final int IDLE = 0;
        static final int PREPARING = 1;
        static final int PLAYING = 3;
        static final int PAUSED = 4;
    }


    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

    }
}
