/*
 * Drives a full-screen video ad inside a host activity, acting both as the activity's lifecycle
 * callback and as the video player's listener. onCreate reads the ad key from the launching Intent
 * and looks the ad up in AdCacheHelper; when the cache status is non-zero it builds the player and
 * landing views and starts playback. Clicks and prompt confirmations become messages on a
 * main-looper VideoMessageHandler, which calls back into the package-private fields and methods
 * here. Lifecycle calls go on to the delegate that onCreate receives.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.adviews.video.DownloadInfoPageView;
import com.veltatra.client.ads.internals.adviews.video.LandingPageView;
import com.veltatra.client.ads.internals.adviews.video.MediaPlayer;
import com.veltatra.client.ads.internals.adviews.video.NetPromptView;
import com.veltatra.client.ads.internals.adviews.video.play.VideoPlayer;
import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.utils.DisplayUtil;
import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.ads.internals.utils.NetworkUtil;
import com.veltatra.client.ads.internals.utils.PermissionUtil;
import com.veltatra.client.ads.internals.utils.ToastUtil;

public class VideoActivityController implements MediaPlayer.PlayerListener, ActivityCallback {

    /**
     * These sizes are in dp and are converted to pixels in onCreate: 33 for the page buttons, and
     * 320 by 165 for the network prompt.
     */
    private static final int BUTTON_SIZE = 33;
    private static final int PROMPT_VIEW_WIDTH = 320;
    private static final int PROMPT_VIEW_HEIGHT = 165;

    /**
     * The delegate is set in onCreate, and the other lifecycle methods forward to it, so onCreate
     * has to run first.
     */
    private ActivityCallback delegate;
    private Bundle savedState;
    private int buttonSize, promptWidth, promptHeight;
    Activity activity;
    VideoListener listener;
    MediaPlayer videoPlayer;
    LandingPageView landingPage;
    DownloadInfoPageView downloadInfoPage;
    VideoPlayer playView;
    String adKey;
    private String landingUrl, mClickUrl;
    private AdBean adInfo;
    /**
     * landingMode turns true after a look-back from the landing page, and in that mode start,
     * completion, close and exposure are not reported. videoShowing decides whether a network
     * prompt goes on the player or on the landing page. downloadClicked marks a click that came
     * from the video, which keeps the activity open after the download starts.
     */
    boolean landingMode = false, downloadClicked = false, videoShowing = true;
    /**
     * Nothing in this class sets downloading back to false, so after the first started download
     * every later request only shows a toast.
     */
    private boolean downloading = false;
    /**
     * Limits event 101000 to one report for each controller.
     */
    private boolean startReported = false;
    int downX = 0, downY = 0, upX = 0, upY = 0;
    /**
     * Binding the handler to the main looper makes every posted message run on the UI thread.
     */
    Handler mHandler = new VideoMessageHandler(this, Looper.getMainLooper());

    public VideoActivityController(Activity activity, VideoListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, ActivityCallback delegate) {
        savedState = savedInstanceState;
        delegate.onCreate(savedInstanceState, null);

        // finish only schedules the close, and the setup below still runs.
        if (AdManager.getInstance().finishOnLaunch && activity != null) {
            activity.finish();
        }

        this.delegate = delegate;

        // requestWindowFeature has to come before any content is set, and content is first set
        // later, in setupPlayerLayout.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        buttonSize = DisplayUtil.dpToPx(activity, BUTTON_SIZE);
        promptWidth = DisplayUtil.dpToPx(activity, PROMPT_VIEW_WIDTH);
        promptHeight = DisplayUtil.dpToPx(activity, PROMPT_VIEW_HEIGHT);

        // The landing and click URLs are read from the cached ad before the cache status is
        // checked.
        adKey = activity.getIntent().getStringExtra("videoAdKey");
        landingUrl = AdCacheHelper.getAd(adKey).getLandingUrl();
        mClickUrl = AdCacheHelper.getAd(adKey).getClickUrl();
        // With a cache status of 0 no views are built and nothing plays, so the view fields stay
        // null, which is why the lifecycle methods check them for null.
        if (AdCacheHelper.getCacheStatus() != 0) {

            adInfo = AdCacheHelper.getAd(adKey);
            initViews();
            playVideo();
        }
    }

    @Override
    public void onDestroy() {
        if (landingPage != null) {
            landingPage.onDestroy();
        }
        if (downloadInfoPage != null) {
            downloadInfoPage.onDestroy();
        }
        if (playView != null) {
            playView.onDestroy();
        }
        delegate.onDestroy();
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onStop() {
        // playView exists only after a START_PLAYER message, hence the null check here and in
        // onDestroy.
        delegate.onStop();
        if (playView != null) {
            playView.onStop();
        }
    }

    @Override
    public void onPause() {
        delegate.onPause();
        if (landingPage != null) {
            landingPage.onPause();
        }
        if (downloadInfoPage != null) {
            downloadInfoPage.onPause();
        }
        // showLandingPage sets videoPlayer to null, so from then on pause and resume skip it.
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
    }

    @Override
    public void onResume() {
        delegate.onResume();
        if (landingPage != null) {
            landingPage.onResume();
        }
        if (downloadInfoPage != null) {
            downloadInfoPage.onResume();
        }
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The back key returns true without reaching the delegate, and every other key is answered by
     * the delegate.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                result = delegate.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        delegate.onBackPressed();
    }

    /**
     * The landing page is built here but only shown on completion, or on close or error in landing
     * mode.
     */
    private void initViews() {
        setupPlayerLayout();
        setupLandingLayout();
    }

    final void playVideo() {
        AdBean adbean = AdCacheHelper.getAd(adKey);
        // Only ads of type 3 get a video source, so for other types the player is given none.
        if (adbean.getAdType() == 3) {
            String playingPath = adbean.getVideoUrl();
            LogUtil.info("current play : " + playingPath);
            videoPlayer.setVideoSource(playingPath, "videoInStream", landingMode);
        }
    }

    /**
     * Builds a new player and a hidden download info page inside a new FrameLayout and sets that
     * layout as the activity's content. LOOK_BACK runs this again, replacing videoPlayer and
     * downloadInfoPage with fresh instances.
     */
    final void setupPlayerLayout() {
        ViewGroup.LayoutParams fp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout layout = new FrameLayout(activity);
        layout.setLayoutParams(fp);

        FrameLayout.LayoutParams mp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoPlayer = new MediaPlayer(activity);
        videoPlayer.setVideoPlayerListener(this);
        videoPlayer.setLayoutParams(mp);
        videoShowing = true;

        // Any button type other than 1 or 2 leaves the download view's text unset here.
        int buttonType = adInfo.getButtonType();
        //1 : 下载详情， 2: 立即下载
        if (buttonType == 2) {
            videoPlayer.setDownloadViewText("立即下载 >");
        } else if (buttonType == 1) {
            videoPlayer.setDownloadViewText("详情点击 >");
        }
        layout.addView(videoPlayer);

        downloadInfoPage = new DownloadInfoPageView(activity);
        downloadInfoPage.setSize(buttonSize);
        downloadInfoPage.setUrl(mClickUrl);
        downloadInfoPage.setLayoutParams(mp);
        downloadInfoPage.setVisibility(View.GONE);

        downloadInfoPage.setCloseViewClickListener(new CloseClickListener(this));

        layout.addView(downloadInfoPage);
        activity.setContentView(layout);
    }


    /**
     * Prepares the landing page without attaching it, since showLandingPage later makes it the
     * whole content view. The page is given the handler directly. Its close, download and
     * look-back actions go to ExitClickListener, DownloadStartListener and LookBackClickListener.
     */
    private void setupLandingLayout() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        landingPage = new LandingPageView(activity);
        landingPage.setHandler(mHandler);
        landingPage.setAdkey(adKey);
        landingPage.setSize(buttonSize);
        landingPage.setLandingViewUrl(landingUrl);
        landingPage.setLayoutParams(lp);
        landingPage.setCloseViewClickListener(new ExitClickListener(this));
        landingPage.setLandingViewDownloadListener(new DownloadStartListener(this));
        landingPage.setLookBackViewClickListener(new LookBackClickListener(this));

        WebView mLandingView = landingPage.getmLandingView();
        // If the page has no WebView, download clicks carry the last stored coordinates, which
        // start at 0.
        if (mLandingView != null) {
            mLandingView.setOnTouchListener(new TouchPositionListener(this));
        }
    }

    /**
     * With no network, a type 1 prompt only dismisses. On a non-wifi network, a type 2 prompt
     * posts comeFrom when confirmed. On wifi, comeFrom is posted at once. For example, comeFrom 14
     * on wifi reaches the handler's DOWNLOAD_COME_FORM_VIDEO case straight away.
     */
    private void checkNetworkAndDownload(int comeFrom) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            showNetPrompt(1, "当前网络环境不佳，请稍后再试", comeFrom);
        } else {
            // Only on wifi does the download start without a prompt.
            if (NetworkUtil.getNetworkType(activity) != NetworkUtil.NETWORK_WIFI) {
                showNetPrompt(2, "当前处于非wifi环境，确认下载？", comeFrom);
            } else {
                mHandler.sendEmptyMessage(comeFrom);
            }
        }
    }

    private void showNetPrompt(int go, String tips, int comeFrom) {
        NetPromptView prompt = new NetPromptView(activity);
        prompt.setText(tips, "确定");
        prompt.setSize(promptWidth, promptHeight);
        prompt.setConfirmViewClickListener(new NetPromptClickListener(this,
                prompt, go, comeFrom));
        RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(promptWidth,
                promptHeight);
        mp.addRule(RelativeLayout.CENTER_IN_PARENT);
        prompt.setLayoutParams(mp);

        // A prompt over the video also pauses playback, and NetPromptClickListener resumes it,
        // whereas a landing page prompt pauses nothing.
        if (videoShowing) {
            videoPlayer.addView(prompt);
            if (videoPlayer != null) {
                videoPlayer.onPause();
            }
        } else {
            landingPage.addView(prompt);
        }
    }

    @Override
    public void onStart(int error) {
        if (listener != null && error == 0) {
            listener.onVideoStart();
        }
        if (!landingMode && error == 0 && !startReported) {
            startReported = true;
            AdCacheHelper.reportEvent(adKey, 101000, error);
        }
    }

    @Override
    public void onCompletion(int error) {
        // Completion always switches to the landing page first; the listener is told whether this
        // was a replay, and 101002 is reported only outside landing mode.
        showLandingPage();
        if (listener != null) {
            if (landingMode) {
                listener.onVideoCompleted(true);
            } else {
                listener.onVideoCompleted(false);
            }
        }
        if (!landingMode) {
            AdCacheHelper.reportEvent(adKey, 101002, error);
        }

    }

    /**
     * The download info page is stacked above the player in the same FrameLayout, so making it
     * visible covers the paused video.
     */
    private void showDownloadInfo() {
        videoPlayer.onPause();

        downloadInfoPage.setVisibility(View.VISIBLE);
        videoShowing = false;

        downloadInfoPage.hide();
        downloadInfoPage.show();
    }

    /**
     * Replacing the content view drops the player layout. AD_EXPOSE is posted rather than reported
     * directly, so the exposure report runs on a later pass of the main loop.
     */
    private void showLandingPage() {
        activity.setContentView(landingPage);
        videoShowing = false;
        videoPlayer = null;

        landingPage.hide();
        landingPage.show();
        mHandler.sendEmptyMessage(VideoMessageHandler.AD_EXPOSE);
    }

    @Override
    public void onClose(int error) {
        if (listener != null) {
            listener.onVideoClosed(error);
        }
        // In landing mode, closing the replay returns to the landing page; otherwise the close is
        // reported as 101009, the ad is marked as not showing, and the activity finishes.
        if (landingMode) {
            showLandingPage();
        } else {
            AdCacheHelper.reportEvent(adKey, 101009, error);
            AdCacheHelper.setAdShowing(false, adKey);
            finishActivity();
        }
    }

    final void finishActivity() {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Follows the same branches as onClose, except that no event is reported here.
     */
    @Override
    public void onError(String error) {
        if (listener != null) {
            listener.onVideoError(error);
        }
        if (landingMode) {
            showLandingPage();
        } else {
            AdCacheHelper.setAdShowing(false, adKey);
            finishActivity();
        }
    }

    /**
     * Setting downloadClicked marks this click as coming from the video, so the download case
     * keeps the activity open and then clears the flag.
     */
    @Override
    public void onDownloadClick(int down_x, int down_y, int up_x, int up_y) {
        downloadClicked = true;
        Message msg = Message.obtain();
        msg.what = VideoMessageHandler.DOWNLOAD_CLICK;
        Bundle mBundle = new Bundle();
        mBundle.putInt("down_x", down_x);
        mBundle.putInt("down_y", down_y);
        mBundle.putInt("up_x", up_x);
        mBundle.putInt("up_y", up_y);
        mBundle.putInt("come", VideoMessageHandler.DOWNLOAD_COME_FORM_VIDEO);
        msg.setData(mBundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Acts only when the cache status is non-zero and the ad has both a click URL and a package
     * name. Button type 2 goes through the network check toward a download, type 1 opens the
     * download info page, and any other type does nothing.
     */
    final void handleClickAction(int comeFrom) {
        if (AdCacheHelper.getCacheStatus() != 0) {
            AdBean adbean = AdCacheHelper.getAd(adKey);
            String clickUrl = adbean.getClickUrl();
            String packageName = adbean.getPackageName();
            if (clickUrl != null && packageName != null) {
                int buttonType = adbean.getButtonType();
                if (buttonType == 2) {
                    checkNetworkAndDownload(comeFrom);
                } else if (buttonType == 1) {
                    showDownloadInfo();
                }
            }
        }
    }

    /**
     * Below API 23 the download starts at once, so an SDK version of 22 goes straight to
     * downloadAd. From API 23 on it needs the storage write permission; without it the permission
     * is requested and nothing starts on this call.
     */
    final void startDownload(int comeFrom) {
        if (downloading) {
            ToastUtil.show(activity.getApplicationContext(), "正在下载");
        } else if (AdManager.getInstance().getSdkVersion() < Build.VERSION_CODES.M) {
            // support for versions prior to 6.0
            downloading = true;
            AdCacheHelper.downloadAd(activity.getApplicationContext(), adKey, comeFrom);
        } else if (PermissionUtil.getInstance().hasPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            // 6.0 and later need the storage permission
            downloading = true;
            AdCacheHelper.downloadAd(activity.getApplicationContext(), adKey, comeFrom);
        } else {
            PermissionUtil.getInstance().requestPermissions(activity, null, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

}
