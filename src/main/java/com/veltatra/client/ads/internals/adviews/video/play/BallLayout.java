/*
 * A draggable image view positioned through a WindowManager: touching moves it, lifting snaps it
 * to an edge, and a short tap starts downloading the ad's APK. It moves only after setWmParams has
 * supplied layout params, and every position change is written back with updateViewLayout. A tap
 * looks up the ad by the key given at construction. The download goes to the ad manager's service
 * class when one is set, or to the proxy otherwise.
 */
package com.veltatra.client.ads.internals.adviews.video.play;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.sdkbridge.AdCacheHelper;
import com.veltatra.client.ads.internals.sdkbridge.AdUtilsProxy;
import com.veltatra.client.ads.internals.utils.DisplayUtil;
import com.veltatra.client.ads.internals.utils.HashUtil;
import com.veltatra.client.ads.internals.utils.LogUtil;

import java.security.NoSuchAlgorithmException;

@TargetApi(11)
public class BallLayout extends ImageView {
    private boolean moved = false;
    /**
     * Taken from the application context; updateViewLayout on it only works if this view was added
     * to that window manager.
     */
    private WindowManager                  windowManager                  =
                                                  (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    private Context                        context;
    private android.view.WindowManager.LayoutParams layoutParams = null;
    /**
     * 1 snaps the ball vertically on release, and any other value snaps it horizontally.
     */
    private int                            type;
    private boolean supportMove;
    int   screenWidth; //屏幕宽度
    int                     screenHeight; //屏幕高度
    private String  adKey;

    /**
     * Only this constructor sets type, adKey and context; the other two leave them at 0 and null.
     */
    public BallLayout(Context context, int type, String adKey) {
        this(context, null);
        this.context = context;
        this.type = type;
        this.adKey = adKey;
    }

    public BallLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = DisplayUtil.getScreenWidth(context);
        screenHeight = DisplayUtil.getScreenHeight(context);
        LogUtil.warn(" SW : " + screenWidth + " Sh " + screenHeight);
        // Subtracted from raw Y in onTouchEvent, so vertical positions are measured from below the
        // status bar.
        statusBarHeight = DisplayUtil.getStatusBarHeight(context);
    }

    private float                          currX;
    private float                          currY;
    private float                          startX;
    private float                          startY;
    /**
     * Raw screen points at down and up, compared in ACTION_UP to tell a tap from a drag.
     */
    private float                          downRawX;
    private float                          downRawY;
    private float                          upRawX;
    private float                          upRawY;

    /**
     * Wall-clock times of down and up; a press shorter than 800 ms can count as a tap.
     */
    private long                           downTime;
    private long                           upTime;
    private final int statusBarHeight;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Snap targets, where 0 is the top or left edge unless the ball is past the middle of the
        // screen.
        int scrX = 0,scrY = 0;
        //获取相对屏幕的坐标，即以屏幕左上角为原点
        currX = event.getRawX();
        currY = event.getRawY() - statusBarHeight; //statusHeight是系统状态栏的高度
        LogUtil.warn("currP " + " currX" + currX + "====currY" + currY);
        // getAction is compared whole, so pointer and cancel actions fall through with only the
        // raw position above updated.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch offset inside the view; subtracting it from the raw position keeps the
                // same spot of the ball under the finger while dragging.
                startX = event.getX();
                startY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                //获取相对View的坐标，即以此View左上角为原点
                LogUtil.warn("startP startX" + startX + "====startY" + startY);
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The ball follows the finger only while supportMove is false; when it is true,
                // the ball stays put until ACTION_UP.
                if (!supportMove) {
                    updateBallPosition();
                }
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                upRawX = event.getRawX();
                upRawY = event.getRawY();
                // Without layout params the ball is not moved, but a tap can still start the
                // download.
                if (layoutParams != null) {
                    if (this.type == 1) {
                        // Example with screenHeight 1920: a ball at y 1000 snaps to 1920 and one
                        // at y 900 snaps to 0, while x takes the finger position.
                        scrY = layoutParams.y > (screenHeight / 2) ? screenHeight : scrY;
                        layoutParams.y = scrY;
                        layoutParams.x = (int)(currX - startX);
                        windowManager.updateViewLayout(this, layoutParams);
                    } else {
                        // The same rule applies across the screen: with screenWidth 1080, x 600
                        // snaps to 1080 and x 500 snaps to 0.
                        scrX = layoutParams.x > (screenWidth / 2) ? screenWidth : scrX;
                        layoutParams.x = scrX;
                        layoutParams.y = (int)(currY - startY); //要减去状态栏高度
                        windowManager.updateViewLayout(this, layoutParams);
                    }
                }
                upTime = System.currentTimeMillis();
                // A tap is under 800 ms with under 10 px of travel on each axis, e.g. down at
                // (100,200) and up 300 ms later at (105,195). Snapping above runs first even for a
                // tap.
                if (upTime - downTime < 800 && Math.abs(downRawX - upRawX) < 10 && Math.abs(downRawY - upRawY) < 10) {
                    startDownload();
                }
                break;
        }
        // Consuming every event keeps this view receiving the move and up events of the same
        // gesture.
        return true;
    }

    private void updateBallPosition() {
        if (layoutParams != null) {
            layoutParams.x = (int)(currX - startX);
            layoutParams.y = (int)(currY - startY); //要减去状态栏高度
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Reads the ad from the cache by adKey, fills a missing brand name with a hash of the download
     * URL and stores it on the bean so later taps reuse it.
     */
    private void startDownload() {
        AdBean adBean = AdCacheHelper.getAd(this.adKey);
        if (adBean.getApkDownloadUrl() != null && adBean.getPackageName() != null) {
            //先hash一下生成文件名
            final String downloadUrl = adBean.getApkDownloadUrl();
            final String packageName = adBean.getPackageName();
            if (adBean.getBrandName() == null) {
                try {
                    // If hashing fails, the brand name stays null and the app-name extra is sent
                    // as null.
                    adBean.setBrandName(HashUtil.hash(downloadUrl));
                } catch (NoSuchAlgorithmException e1) {
                    LogUtil.warn(e1.getMessage());
                }
            }
            // Both branches send the same four extras: one starts the configured service class,
            // the other calls the proxy's onStartCommand directly with flags and start id 0.
            if (AdManager.getInstance().serviceClass != null) {
                Intent intentService = new Intent(this.context, AdManager.getInstance().serviceClass);
                intentService.putExtra("downloadUrl", downloadUrl);
                intentService.putExtra("downloadPackageName", packageName);
                intentService.putExtra("downloadAppName", adBean.getBrandName());
                intentService.putExtra("downloadAdKey", this.adKey);
                this.context.startService(intentService);
            } else {
                AdUtilsProxy instance = AdUtilsProxy.getInstance(this.context);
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

    /**
     * The reference is kept and changed in place on every move and snap, so the caller's params
     * object reflects the ball's position.
     */
    public void setWmParams(android.view.WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * True stops the ball following the finger during a drag, but snapping on release still
     * happens.
     */
    public void setSupportMove(boolean supportMove) {
        this.supportMove = supportMove;
    }
}
