/*
 * Carries out the video ad controller's queued actions on the main looper, chosen by msg.what.
 * Views and VideoActivityController post here, and each case reads or changes the controller's
 * package-private fields and calls its methods. A download click moves from DOWNLOAD_CLICK through
 * handleClickAction and the network check, and ends in a DOWNLOAD_COME_FORM case that starts the
 * download.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.gloud.pa.PA;

import com.veltatra.client.ads.internals.adviews.video.play.VideoPlayer;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.ClickPosition;

class VideoMessageHandler extends Handler {

    final VideoActivityController controller;
    public static final int AD_EXPOSE = 9;
    public static final int ACTIVITY_EXIT = 10;
    public static final int DOWNLOAD_CLICK = 11;
    /**
     * The two download source ids also serve as message codes, because checkNetworkAndDownload
     * posts the comeFrom value itself; 12 and 14 must therefore stay distinct from the other
     * codes.
     */
    public static final int DOWNLOAD_COME_FORM_VIDEO = 14;
    public static final int LOOK_BACK = 13;
    public static final int DOWNLOAD_COME_FORM_LANDING = 12;
    public static final int REPLAY = 100;
    public static final int START_PLAYER = 99;

    VideoMessageHandler(VideoActivityController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AD_EXPOSE: {
                // Exposure is reported as event 100 only outside landing mode.
                if (!controller.landingMode) {
                    AdCacheHelper.reportEvent(controller.adKey, 100, 0);
                }
                break;
            }
            case ACTIVITY_EXIT: {
                if (controller.listener != null) {
                    controller.listener.onPageDismissed(false);
                }
                AdCacheHelper.reportEvent(controller.adKey, AdConstants.TRACK_CLOSE, 0);
                AdCacheHelper.setAdShowing(false, controller.adKey);
                controller.finishActivity();
                break;
            }
            case DOWNLOAD_CLICK:
            {
                Bundle bundle = msg.getData();
                ClickPosition event = new ClickPosition();
                event.downX = bundle.getInt("down_x");
                event.downY = bundle.getInt("down_y");
                event.upX = bundle.getInt("up_x");
                event.upY = bundle.getInt("up_y");
                int comeFrom = bundle.getInt("come");
                // The click is acted on before it is reported, and the coordinates are used only
                // in the report.
                controller.handleClickAction(comeFrom);
                AdCacheHelper.reportClick(controller.adKey, 0, event);
                break;
            }
            case DOWNLOAD_COME_FORM_VIDEO:
            case DOWNLOAD_COME_FORM_LANDING: {
                controller.startDownload(msg.what);
                if (controller.listener != null) {
                    // The listener is told a download was requested even when startDownload only
                    // showed a toast or asked for the permission.
                    controller.listener.onDownloadRequested();
                }
                // A download from the landing page tells the listener true and closes the
                // activity, while one from the video keeps it open; the flag is then reset for the
                // next click.
                if (!controller.downloadClicked) {
                    if (controller.listener != null) {
                        controller.listener.onPageDismissed(true);
                    }
                    controller.finishActivity();
                }
                controller.downloadClicked = false;
                break;
            }
            case LOOK_BACK: {
                // Look-back switches to landing mode, rebuilds the player layout as the new
                // content view, reports 101052, and plays the same ad again.
                controller.landingMode = true;
                controller.landingPage.hide();
                controller.setupPlayerLayout();
                AdCacheHelper.reportEvent(controller.adKey, 101052, 0);
                controller.playVideo();
                break;
            }
            case REPLAY: {
                controller.finishActivity();
                break;
            }
            // Builds a VideoPlayer in landscape from the bundle's settings and gives it the
            // controller's handler. Keys missing from the bundle read as 0 for the two ints and
            // null for the strings.
            case START_PLAYER: {

                Bundle bundle = msg.getData();
                PA.Config config = new PA.Config();
                config.traceLog = 1;

                int gameId = bundle.getInt("_GAME_ID");
                int gameOrientation = bundle.getInt("_GAME_ORI");
                config.appID = bundle.getString("_APP_ID");
                config.appKey = bundle.getString("_APP_KEY");
                config.thirdAppID = bundle.getString("_THIRD_APP_ID");
                config.thirdAppName = bundle.getString("_THIRD_APP_NAME");
                config.thirdAppPkgName = bundle.getString("_THIRD_APP_PKG_NAME");
                config.deviceID = bundle.getString("_DEVICE_ID");
                config.notifyURL = bundle.getString("_NOTIFY_URL");
                String adKey = bundle.getString("adKey");
                controller.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                controller.playView = new VideoPlayer(controller.activity, gameId, config, gameOrientation, adKey);
                // The controller releases playView in its onStop and onDestroy.
                controller.playView.onCreate();
                controller.playView.setClosehandler(controller.mHandler);
            }
            break;
            default:
                break;
        }
    }


}
