/*
 * Hosts a streamed game ad inside an activity. onCreate builds a full-screen layout with a surface
 * for the PA SDK's video, a close button, a countdown label and a download ball, then initialises
 * the SDK and starts it on that surface. The SDK reports back through the IPACallBack methods,
 * which post UI work to a handler and feed audio chunks to an AudioPlayer built on demand. A
 * three-hour countdown drives the label, and when it ends it asks the owner to close with message
 * 100 on the handler given to setClosehandler. Dialog buttons and onStop send the same request,
 * and onDestroy stops playback, uninitialises the SDK and clears the handlers.
 */
package com.veltatra.client.ads.internals.adviews.video.play;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gloud.pa.PA;

import com.veltatra.client.ads.internals.adviews.video.CloseVideoPromptView;
import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.graphics.ColorParser;
import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.sdkbridge.AdCacheHelper;
import com.veltatra.client.ads.internals.sdkbridge.AdUtilsProxy;
import com.veltatra.client.ads.internals.utils.DisplayUtil;
import com.veltatra.client.ads.internals.utils.HashUtil;
import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.ads.internals.utils.ViewIdUtil;

import java.security.NoSuchAlgorithmException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VideoPlayer implements PA.IPACallBack {
    /**
     * One SDK instance per player; Init, Start, Stop and Uninit are all called on it.
     */
    PA                     paSdk                          = new PA();
    private AudioPlayer    audioPlayer                    = null;
    /**
     * Set by OnStart; audio chunks are dropped until both channel and sample rate are positive.
     */
    private int            audioChannel                   = 0;
    private int            audioSampleRate                = 0;

    private SurfaceView    surfaceView;
    TextView countdownText;
    private ImageView      closeImage;
    CloseVideoPromptView closePrompt;
    private int            gameId;
    private PA.Config      paConfig;
    private Activity       activity;
    /**
     * Bound to the looper of the thread that constructs the player, which must have one; SDK
     * callbacks post their UI work through it.
     */
    private Handler        uiHandler                      = new Handler();
    ProgressDialog         progressDialog                 = null;
    int screenWidth  = 0;
    int screenHeight = 0;
    private WindowManager.LayoutParams layoutParams = null;
    private BallLayout ballLayout = null;
    private int type;
    RelativeLayout rootLayout;
    /**
     * Handles countdown messages on the main looper, whichever thread built the player.
     */
    Handler timerHandler = new PlayerMessageHandler(this, Looper.getMainLooper());

    /**
     * Set by the owner and sent message 100 whenever the player wants to close; while it is null,
     * close requests are dropped.
     */
    Handler closeHandler;
    private String  adKey;
    private CountDownTimer countdownTimer;

    /**
     * setupViews tests type for 0, while layoutBall and showExitPrompt test it for 1 and rotate
     * their views by -90 degrees; key names the cached ad used for downloads.
     */
    public VideoPlayer(Activity activity, int gameId, PA.Config paConfig, int type, String key) {
        this.activity = activity;
        this.paConfig = paConfig;
        this.gameId = gameId;
        this.type = type;
        this.adKey = key;
    }

    /**
     * The order is required: setupViews creates the surface and the ball, startGame needs the
     * surface, and layoutBall adds the ball last so it draws above everything else.
     */
    public void onCreate() {
        rootLayout = new RelativeLayout(activity);
        setupViews(rootLayout);
        startGame(rootLayout);
        layoutBall();
    }

    private void layoutBall() {
        // False lets BallLayout follow the finger while it is dragged.
        ballLayout.setSupportMove(false);
        final int widthDp = 50;
        final int maxSizeDp = DisplayUtil.dpToPx(activity, widthDp);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(maxSizeDp, maxSizeDp);
        if (this.type == 1) {
            // A 1 ms animation makes the -90 degree turn almost immediate.
            ObjectAnimator oa = ObjectAnimator.ofFloat(ballLayout, "rotation", 0f, -90f);
            //设置对象的动画时长
            oa.setDuration(1);
            oa.start();
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        this.rootLayout.addView(ballLayout, imageParams);
    }

    /**
     * Besides building the views, this starts the three-hour countdown and sets rootLayout as the
     * activity's content, so it must run on the UI thread.
     */
    private void setupViews(RelativeLayout rootLayout) {
        RelativeLayout.LayoutParams rootParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        Context appContext = activity.getApplicationContext();
        // Full-screen and added first, so every later control draws on top of the game video.
        surfaceView = new SurfaceView(appContext);
        rootLayout.addView(surfaceView, rootParams);
        countdownText = new TextView(appContext);
        // Stays hidden until the first countdown message arrives.
        countdownText.setVisibility(View.GONE);
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setTextColor(ColorParser.parseColor("#E65100"));
        countdownText.setId(ViewIdUtil.generateViewId());
        countdownText.setTextSize(16);
        final int countdownWidthHeightPx = DisplayUtil.dpToPx(activity, 33);
        closeImage = new ImageView(appContext);
        closeImage.setId(ViewIdUtil.generateViewId());
        closeImage.setBackgroundColor(Color.TRANSPARENT);
        closeImage.setImageBitmap(AdManager.getInstance().closeBitmap);
        ExitClickListener exitListener = new ExitClickListener(this);
        closeImage.setOnClickListener(exitListener);

        // BallLayout moves itself only when the params passed here are non-null.
        ballLayout = new BallLayout(activity.getApplicationContext(), this.type, this.adKey);
        ballLayout.setWmParams(this.layoutParams);

        ballLayout.setImageBitmap(AdManager.getInstance().loadBitmap(activity, "download.png"));
        // Type 0 puts the close button top right and the countdown bottom left; any other type
        // puts close top left and a rotated countdown top right.
        if (this.type == 0) {
            RelativeLayout.LayoutParams closeParams =
                    new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(activity, 33), DisplayUtil.dpToPx(activity, 33));
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // These margins are raw pixels, not dp like the 33 dp sizes.
            closeParams.setMargins(0, 20, 20, 0);
            rootLayout.addView(closeImage, closeParams);
            //显示倒计时
            RelativeLayout.LayoutParams txtParams =
                    new RelativeLayout.LayoutParams(countdownWidthHeightPx, countdownWidthHeightPx);
            txtParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            txtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rootLayout.addView(countdownText, txtParams);
        } else {
            RelativeLayout.LayoutParams closeParams =
                    new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(activity, 33), DisplayUtil.dpToPx(activity, 33));
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeParams.setMargins(0, 20, 20, 0);
            rootLayout.addView(closeImage, closeParams);
            //显示倒计时
            RelativeLayout.LayoutParams txtParams =
                    new RelativeLayout.LayoutParams(countdownWidthHeightPx, countdownWidthHeightPx);
            txtParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            txtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rootLayout.addView(countdownText, txtParams);
            //旋转倒计时
            ObjectAnimator oa = ObjectAnimator.ofFloat(countdownText, "rotation", 0f, -90f);
            oa.start();
        }

        // The countdown begins while the views are built, before the SDK has started the game.
        startCountdown();
        // Setup content view
        activity.setContentView(rootLayout);
    }

    /**
     * Records the screen size, then runs Init, the game-id check, the surface check and Start in
     * that order. Each failure shows a dialog that requests a close and stops there; only a
     * successful Start shows the spinner and wires touch input.
     */
    private void startGame(RelativeLayout rootLayout) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int sw = dm.widthPixels;
        int sh = dm.heightPixels;
        screenWidth = sw;
        screenHeight = sh;
        Log.d("pa-demo", "GameAcrivity Width:" + sw + ", Height:" + sh);

        // A non-zero Init code is shown as the raw number, not through errorMessage.
        int initResult = paSdk.Init(paConfig);
        if (initResult != 0) {
            showDialog("初始化失败,错误码 " + initResult + ", 点击确定退出程序");
            return;
        }

        if (this.gameId == 0) {
            showDialog("启动游戏ID错误 " + gameId);
            return;
        }
        if (surfaceView == null) {
            showDialog("启动出错 ");
            return;
        }

        int result = paSdk.Start( gameId, 1000, this, surfaceView.getHolder().getSurface());
        if (0 != result) {
            showDialog("PA-Demo 启动游戏失败,错误码 " + result);
            return;
        }

        // Setup progress dialog
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("正在启动游戏");
        progressDialog.setMessage("正在启动中");
        progressDialog.setIndeterminate(false);
        // Back cannot dismiss it; it closes only through its Cancel button, which requests a
        // close, or through stopPlayback.
        progressDialog.setCancelable(false);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new CancelDialogListener(this));
        progressDialog.show();

        // Setup events
        surfaceView.setOnTouchListener(new SurfaceTouchListener(this));
    }

    /**
     * Drops the ball reference, stops audio and the SDK stream, then asks the owner to close; the
     * SDK stays initialised until onDestroy.
     */
    public void onStop(){
        if(null!=this.ballLayout){
            this.ballLayout=null;
        }
        this.stopPlayback();
        Message message = Message.obtain();
        message.what=100;
        if(null!=closeHandler){
            closeHandler.sendMessage(message);
        }
    }

    /**
     * Cancels the countdown, removes pending messages from both handlers and nulls them, and
     * clears rootLayout and activity last.
     */
    public void onDestroy() {
        stopPlayback();
        if (null != rootLayout) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        paSdk.Uninit();
        if (closeHandler != null) {
            closeHandler.removeCallbacksAndMessages(null);
            closeHandler = null;
        }
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
        activity = null;
    }

    /**
     * Modal and not cancelable; its only button dismisses it and sends close message 100.
     */
    void showDialog(final String message) {
        Log.d("pa-demo", "DialogMessage: " + message);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setNegativeButton("确定", new CancelDialogListener(this));
        builder.create().show();
    }

    /**
     * Builds a new prompt on each call and adds it centred over the game, with a close button and
     * a download button.
     */
    final void showExitPrompt(String message) {
        int promptWidth = DisplayUtil.dpToPx(activity.getApplicationContext(), 200);
        int promptHeight = DisplayUtil.dpToPx(activity.getApplicationContext(), 200);
        closePrompt = new CloseVideoPromptView(activity.getApplicationContext());
        RelativeLayout.LayoutParams exitPromptParams =
                new RelativeLayout.LayoutParams(promptWidth, promptHeight);
        exitPromptParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        closePrompt.setText(message);
        closePrompt.setCloseButtonText("关闭");
        closePrompt.setContinueButtonText("下载");
        closePrompt.setCloseButtonClickListener(new CloseClickListener(this));
        closePrompt.setContinueButtonClickListener(new ContinueClickListener(this));
        if (this.type == 1) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(closePrompt, "rotation", 0f, -90f);
            oa.setDuration(1);
            oa.start();
        }
        rootLayout.addView(closePrompt, exitPromptParams);
    }

    /**
     * Releases audio before stopping the SDK stream, and cancels the startup spinner if one was
     * created.
     */
    final void stopPlayback() {
        if (null != audioPlayer) {
            audioPlayer.Stop();
            audioPlayer = null;
        }
        paSdk.Stop();
        if (null != progressDialog) {
            progressDialog.cancel();
        }
    }

    /**
     * Maps SDK codes 0 to 13 to messages; any other code becomes the unknown-error text with the
     * number in brackets, e.g. 20 gives 未知错误[20].
     */
    private String errorMessage(int errorCode) {
        return errorCode == 0 ? "成功"
                : (errorCode == 1 ? "参数无效"
                : (errorCode == 2 ? "未初始化"
                : (errorCode == 3 ? "初始化失败"
                : (errorCode == 4 ? "正在运行中"
                : (errorCode == 5 ? "连接分配服务器失败"
                : (errorCode == 6 ? "请求游戏服务器失败"
                : (errorCode == 7 ? "连接游戏服务器失败"
                : (errorCode == 8 ? "登录游戏服务器失败"
                : (errorCode == 9 ? "被游戏服务器踢出"
                : (errorCode == 10 ? "被分配服务器踢出"
                : (errorCode == 11 ? "未知错误"
                : (errorCode == 12 ? "初始化视频解码器失败"
                : (errorCode == 13 ? "初始化音频解码器失败"
                : "未知错误["+errorCode+"]")))))))))))));
    }

    @Override
    public void OnError(int errorCode) {
        // Formats the code and its message, then shows them through ErrorMessageRunnable on
        // uiHandler's thread.
        String info = "IPACallBack OnError[Code:" + errorCode + "]\n" + this.errorMessage(errorCode);
        Log.d("pa-demo", info);
        uiHandler.post(new ErrorMessageRunnable(this, info));
    }

    @Override
    public void OnStatus(int errorCode) {
        Log.d("pa-demo", "IPACallBack OnStatus[Status:" + errorCode + "]");
    }


    @Override
    public void OnStart(int channel, int sampleRate) {
        Log.d("pa-demo", "IPACallBack OnStart[AudioChannel:" + channel + ", AudioSampleRate:" + sampleRate + "]");
        // Stored before the post, so audio chunks arriving after this can create the player.
        this.audioChannel = channel;
        this.audioSampleRate = sampleRate;
        uiHandler.post(new StartedRunnable(this));
    }

    @Override
    public void OnStop() {
        Log.d("pa-demo", "IPACallBack OnStop");
    }

    @Override
    public void OnAudioData(byte[] aryAduioData) {
        // The player is created lazily on the first chunk once channel and sample rate are both
        // positive; a chunk before that is dropped. The field is read once, so stopPlayback on
        // another thread can't clear it between the check and the call.
        AudioPlayer player = this.audioPlayer;
        if (null == player && this.audioChannel > 0 && this.audioSampleRate > 0) {
            Log.d("pa-demo", "AudioPlayer Created[Channel:" + this.audioChannel + ", SampleRate:" + this.audioSampleRate
                    + "]");
            player = this.audioPlayer = new AudioPlayer(this.audioChannel, this.audioSampleRate);
        }
        if (null != player) {
            player.Play(aryAduioData);
        }
    }

    /**
     * Negative values are clamped to 0, e.g. -2 shows 0; this sets view text, so it must run on
     * the UI thread.
     */
    public void setVideoLength(int val) {
        val = val < 0 ? 0 : val;
        String textValue = String.valueOf(val);
        countdownText.setText(textValue);
    }

    private void startCountdown() {
        // Three hours is 10800 s, and 10800 × 1000 = 10,800,000 ms, which still fits in an int.
        final int countdownSeconds = 3 * 60 * 60;
        int countdownMsec = countdownSeconds * 1000;
        this.countdownTimer = new CountdownTimer(this, countdownMsec, 1000);
        this.countdownTimer.start();
    }

    public void setClosehandler(Handler closeHandler) {
        this.closeHandler = closeHandler;
    }

    /**
     * Reached through message 2. It follows the same flow as the ball's tap: read the cached ad by
     * adKey, fill a missing brand name with a hash of the URL, then start the configured service
     * or call the proxy with the same four extras.
     */
    final void startDownload() {
        AdBean adBean = AdCacheHelper.getAd(this.adKey);
        if (adBean.getApkDownloadUrl() != null && adBean.getPackageName() != null) {
            //先hash一下生成文件名
            final String downloadUrl = adBean.getApkDownloadUrl();
            final String packageName = adBean.getPackageName();
            if (adBean.getBrandName() == null) {
                try {
                    adBean.setBrandName(HashUtil.hash(downloadUrl));
                } catch (NoSuchAlgorithmException e1) {
                    LogUtil.warn( e1.getMessage());
                }
            }
            if (AdManager.getInstance().serviceClass != null) {
                Intent intentService = new Intent(this.activity, AdManager.getInstance().serviceClass);
                intentService.putExtra("downloadUrl", downloadUrl);
                intentService.putExtra("downloadPackageName", packageName);
                intentService.putExtra("downloadAppName", adBean.getBrandName());
                intentService.putExtra("downloadAdKey", this.adKey);
                this.activity.startService(intentService);
            } else {
                AdUtilsProxy instance = AdUtilsProxy.getInstance(this.activity);
                Intent allocateTag = new Intent();
                allocateTag.putExtra("downloadUrl", downloadUrl);
                allocateTag.putExtra("downloadPackageName", packageName);
                allocateTag.putExtra("downloadAppName", adBean.getBrandName());
                allocateTag.putExtra("downloadAdKey", this.adKey);
                instance.onStartCommand(allocateTag, 0, 0);
            }
        } else {
            LogUtil.info("getApkDownloadUrl is null or getPackageName is null ");
        }
    }
}
