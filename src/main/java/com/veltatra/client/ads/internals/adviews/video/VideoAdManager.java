/*
 * Runs the video ad flow for a host app on top of the shared AdManager. initSdk stores config,
 * picks the cache folder and does one-time setup. loadAd and showAdVideo then read the first
 * cached ad's status and either fetch a new ad, download its video, report it ready or launch the
 * player activity. Each fetch asks for the client IP first, then posts a protobuf request whose
 * response fills the AdBean, caches it and reports to the SdkListener on the main thread. initSdk
 * must come first, as it sets handler, sdkListener and cacheDir.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.download.DownloadController;
import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.proto.AdProtoHelper;
import com.veltatra.client.ads.internals.sdkbridge.ActivityCallback;
import com.veltatra.client.ads.internals.sdkbridge.ActivityCallbackWrapper;
import com.veltatra.client.ads.internals.sdkbridge.AdCacheHelper;
import com.veltatra.client.ads.internals.sdkbridge.SdkListener;
import com.veltatra.client.ads.internals.sdkbridge.VideoActivityController;
import com.veltatra.client.ads.internals.update.CloudUpdater;
import com.veltatra.client.ads.internals.update.JointManager;
import com.veltatra.client.ads.internals.utils.CacheUtil;
import com.veltatra.client.ads.internals.utils.DeviceInfoUtil;
import com.veltatra.client.ads.internals.utils.LogUtil;
import com.veltatra.client.ads.internals.utils.NetworkUtil;
import com.veltatra.client.ads.internals.utils.ThreadUtil;
import com.veltatra.client.http.ErrorListener;
import com.veltatra.client.http.HttpClient;
import com.veltatra.client.http.HttpError;
import com.veltatra.client.http.HttpRequest;
import com.veltatra.client.http.HttpResponse;
import com.veltatra.client.http.ResponseListener;
import com.veltatra.client.http.WrappedRunnable;

import java.io.File;
import java.util.Map;

/**
 * adsdk封装类
 *
 * @package com.veltatra.client.ads.internals.adviews.video
 */

public class VideoAdManager {

    /**
     * Holds the application context rather than the caller's, so keeping it here does not hold on
     * to an Activity.
     */
    private Context context;

    /**
     * Copied into the global LogUtil.enabled switch during initSdk.
     */
    private boolean logSwitch = false;

    /**
     * Folder for downloaded videos. computeAdStatus and handleAdResponse build file paths under
     * it, so initSdk must have set it.
     */
    private String cacheDir;

    private String mAppId;
    private String adSlotId;

    /**
     * Built in initSdk from the map stored under sdkListener and set to null by release. Every
     * notify method calls it directly.
     */
    SdkListener sdkListener;

    /**
     * Main-looper handler used to move listener calls off background threads. release removes
     * everything still queued on it.
     */
    Handler handler;

    /**
     * Player activity launched by showAdVideo, copied from AdManager.videoActivityClass in
     * initSdk.
     */
    private Class activityClass;

    /**
     * Lets only one ad request be in flight. requestAd sets it before enqueueing, and its response
     * listener clears it.
     */
    boolean requesting = false;

    /**
     * Selects the test hosts for the cloud update and ad requests, and is copied to
     * AdManager.mDebug.
     */
    private boolean debug = false;
    //标识初始化
    private boolean initialized = false;

    /** 初始化SDK接口 */
    public void initSdk(final Context context, Map map, boolean isInit) {
        
        final AdManager mgr = AdManager.getInstance();
        // Any failure while reading the map is caught and logged, so init still goes on to set up
        // the cache folder and network parts.
        try {
            this.context = context.getApplicationContext();
            this.handler = new Handler(Looper.getMainLooper());
            
            this.mAppId = (String) map.get("appId");
            this.adSlotId = (String) map.get("adSlotId");
            // A missing debug or logSwitch key unboxes null and throws. That skips the rest of
            // this block, including AdManager setup, the listener and the target SDK lookup.
            this.debug = (Boolean) map.get("debug");
            this.logSwitch = (Boolean) map.get("logSwitch");

            LogUtil.enabled = logSwitch;

            mgr.setParams(map, false);
            mgr.init(this.context);

            // Device info is gathered on the main thread: directly when already on it, otherwise
            // posted to handler. So deviceInfo may still be unset when initSdk returns.
            if (ThreadUtil.isMainThread()) {
                mgr.deviceInfo = DeviceInfoUtil.getDeviceInfo(this.context);
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        mgr.deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
                    }
                });
            }

            this.activityClass = mgr.videoActivityClass;
            Map listener = (Map) map.get("sdkListener");
            this.sdkListener = new SdkListener(listener);
            // Fallback used when the package lookup below fails.
            int targetSdkVersion = 24;
            PackageManager pm = context.getApplicationContext()
                    .getPackageManager();
            String pkgName = context.getPackageName();
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
                if (info != null) {
                    targetSdkVersion = info.targetSdkVersion;
                }
            } catch (Exception e) {
                LogUtil.warn(e.getMessage());
            }

            mgr.mDebug = debug;
            mgr.setTargetSdkVersion(targetSdkVersion, context);
        } catch (Throwable e) {
            LogUtil.warn(String.format("init params error %s", e.getMessage()));
        }

        // Videos go under .videocache in the external files dir when storage is mounted and that
        // dir exists, otherwise under internal files. For example, unmounted storage gives
        // filesDir plus /.videocache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File videoDir = context.getExternalFilesDir(null);
            if (videoDir == null) {
                this.cacheDir = context.getFilesDir().getAbsolutePath()
                        + File.separator + ".videocache";
            } else {
                this.cacheDir = videoDir.getAbsolutePath() + File.separator + ".videocache";
            }
        } else {
            this.cacheDir = context.getFilesDir().getAbsolutePath()
                    + File.separator + ".videocache";
        }

        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        mgr.cacheDir = this.cacheDir;

        // The setup below runs only on the first call. Passing isInit true skips the HTTP client,
        // cache, update checks, download controller and JointManager, yet still marks the manager
        // initialized.
        if (!initialized) {
            if (!isInit) {
                HttpClient.init();
                CacheUtil.prepare(context.getApplicationContext(), dir);
                String suffix = debug ? "http://203.0.113.10:8085/api/cloudupdate"
                        : "http://sdk.api.example/api/cloudupdate";
                CloudUpdater updater = CloudUpdater.getInstance(context);
                updater.checkCloudUpdate(suffix, mAppId);

                updater.checkSoUpdate("http://cdn.example/res/js/soupdate", mAppId);

                DownloadController ui = new DownloadController(context);
                ui.onCreate();

                JointManager jointManager = new JointManager();
                jointManager.init(context, debug);
            }
            initialized = true;
        }else{
            LogUtil.debug("video already init succ! just load ad");
        }
        // An Activity context triggers a preload fetch (cacheStatus 5) with isInit true on every
        // initSdk call, even a repeat one.
        if(context instanceof Activity){
            requestClientIp((Activity) context, createAdBean(5), true);
        }
    }

    /** 加载广告接口 */
    public synchronized void loadAd(final Activity activity) {
        if (activity != null) {
            // Status 0 fetches a new ad to preload, 1 downloads the first cached ad's video, and 2
            // reports it as already cached. Other values and a null activity do nothing.
            switch (getAdStatus()) {
                case 0: {
                    AdBean bean = createAdBean(5);
                    requestClientIp(activity, bean, false);
                    break;
                }
                case 1: {
                    // Any exception while starting the download is reported to the listener as
                    // onVideoCached(false).
                    try {
                        AdBean adBean = AdCacheHelper.getAd(0);
                        this.cacheAdVideo(adBean.getAdKey());
                    } catch (Exception e) {
                        LogUtil.warn("cache ad video error " + e.getMessage());
                        notifyCacheFailed();
                    }
                    break;
                }
                case 2: {
                    sdkListener.onVideoCached(true);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    /**  
     * 获取广告视频状态
     */
    public int getAdStatus() {
        return this.queryAdStatus();
    }
    /** 展示广告接口 */
    public synchronized void showAdVideo(final Activity activity) {
        // With nothing cached, a fetch with cacheStatus 4 is sent, and handleAdResponse calls this
        // method again once the ad arrives.
        if (AdCacheHelper.getAdCount() == 0) {
            AdBean adBean = createAdBean(4);
            requestClientIp(activity, adBean, false);

        } else if (AdCacheHelper.getAdCount() > 0) {
            AdBean adBean = AdCacheHelper.getAd(0);

            boolean isNetAvailable = NetworkUtil.isNetworkAvailable(activity);
            if (!isNetAvailable) {
                // Without a network, the show fails with the same message either way: posted to
                // handler off the main thread, or called directly on it.
                if (Thread.currentThread().getId() != Looper.getMainLooper()
                        .getThread().getId()) {
                    handler.post(new WrappedRunnable(new Runnable() {
                        public void run() {
                            notifyNetworkError();
                        }
                    }));
                } else {
                    sdkListener.onShowFailed("网络错误[网络不可用]");
                }
            } else {
                // When only one ad is cached, a preload fetch starts so the next show has an ad
                // ready.
                if (AdCacheHelper.getAdCount() == 1)
                    requestClientIp(activity, createAdBean(5), false);

                adBean.setPlayType(3);
                adBean.setCacheStatus(6);

                Intent it = new Intent(activity, activityClass);
                it.putExtra("videoAdKey", adBean.getAdKey());
                activity.startActivity(it);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }
    /** 释放资源接口 */
    public void release() {

        LogUtil.debug("ADSDK release");

        // Clears the ad cache, drops the listener and removes every pending post, so queued notify
        // runnables no longer run.
        AdCacheHelper.clear(true, "");

        if (sdkListener != null) {
            sdkListener = null;
        }

        if (this.handler != null) this.handler.removeCallbacksAndMessages(null);
    }

    // ================================================= private
    // =================================================
    /**
     * 查询广告状态
     * 
     * @return 0：无广告缓存；1：有广告缓存但是广告没有下载；2：广告已经下载
     */
    private int queryAdStatus() {
        int status = 0;
        int size = AdCacheHelper.getAdCount();
        // Only the first cached ad decides the result. For example, three cached ads whose first
        // video is downloaded give 2.
        if (size != 0) {
            if (size > 0) {
                AdBean adBean = AdCacheHelper.getAd(0);
                status = this.computeAdStatus(adBean);
            }
        }
        return status;
    }

    /**
     * 计算广告状态
     */
    private int computeAdStatus(AdBean adBean) {
        // Starts at 1, so a null bean or an empty video URL counts as cached but not downloaded.
        // Status 2 needs both the file under cacheDir and the bean's cached flag.
        int status = 1;
        if (adBean != null) {
            String videoUrl = adBean.getVideoUrl();
            if (!TextUtils.isEmpty(videoUrl)) {
                UrlFileNameGenerator generator = new UrlFileNameGenerator();
                // Uses the same URL-to-name mapping that handleAdResponse uses for videoPath, so
                // both point at one file.
                String fileUri = generator.generate(videoUrl);
                File videoFile = new File(cacheDir, fileUri);
                boolean cachedStatus = adBean.isVideoCached();
                if (videoFile.exists() && cachedStatus) {
                    status = 2;
                }
            }
        }
        return status;
    }

    /**
     * 请求客户端IP
     */
    private void requestClientIp(final Activity activity, final AdBean adBean, final boolean isInit) {
        // The ad request goes ahead either way, with the response body as the IP on success or an
        // empty string on failure.
        HttpClient.enqueue(new HttpRequest("http://ip.example:9080/ip/"), new ResponseListener() {
            @Override
            public void onResponse(HttpResponse response) {
                String ip = response.getBodyString();
                LogUtil.debug("get ip success, ip [" + ip + "]");
                requestAd(activity, ip, adBean, isInit);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(HttpError error) {
                LogUtil.error("get ip fail, error:" + (error == null ? "" : error.getMessage()));
                requestAd(activity, "", adBean, isInit);
            }
        });
    }

    /**
     * 请求广告信息
     */
    private void requestAd(final Activity activity, final String ip, final AdBean adBean, final boolean isInit) {
        // A call while another request is pending is dropped, not queued, so its adBean gets no
        // response and no callback.
        if (requesting) {
            LogUtil.debug("sdk still requesting ad, try again later!");
            return;
        }
        requesting = true;
        ErrorListener errorListener = new VideoErrorListener(this);
        String adUrlSuffix = debug ? "http://203.0.113.10/api/def" : "http://api.example/api/def";
        HttpRequest request = new HttpRequest(adUrlSuffix, 1);
        request.setContentType("application/x-protobuf");
        // The body is the protobuf request built from the activity, app id, slot id and IP.
        request.setBody(AdProtoHelper.getInstance().getRequestByte(activity, mAppId, adSlotId, ip));

        HttpClient.enqueue(request, new ResponseListener() {
            @Override
            public void onResponse(HttpResponse response) {
                // Cleared on any HTTP response, including non-200 ones, before handleAdResponse
                // checks the code.
                requesting = false;
                handleAdResponse(activity, response, adBean, isInit);
            }
        }, errorListener);
    }

    /**
     * 处理广告响应信息
     */
    private void handleAdResponse(final Activity activity, HttpResponse response, AdBean adBean, boolean isInit) {
        // A non-200 status reports a failed load with code -1 and stops without touching the
        // cache.
        if (response.getCode() != 200) {
            LogUtil.error("http response error, code=[" + response.getCode() + "]");
            // Thread ids are compared to detect the main thread. Off it, the callback is posted to
            // handler so the listener runs on the main thread, a pattern repeated below.
            if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                handler.post(new WrappedRunnable(new Runnable() {
                    public void run() {
                        notifyLoadFailed();
                    }
                }));
            } else {
                sdkListener.onAdLoaded(false, -1L);
            }
            return;
        }

        byte[] msg = response.getBody();
        // Fills adBean in place. The error code and request id are then read from the
        // AdProtoHelper singleton, so they describe the last parsed response.
        AdProtoHelper.getInstance().getVideoBean(adBean, msg);
        LogUtil.info("requestId=[" + AdProtoHelper.getInstance().getRequestId() + "], errorCode=[" + AdProtoHelper.getInstance().getErrorCode() + "]");
        // A non-zero list flag ends handling quietly: the bean is not cached and no listener is
        // called.
        if (adBean.getAdListFlag() != 0) {
            LogUtil.info("server response ad list size is 0, step!");
            return;
        }

        final long error = AdProtoHelper.getInstance().getErrorCode();
        if (error == 0) { // success
            // The bean is cached before the success callback, so a listener reacting to it already
            // sees the ad in AdCacheHelper.
            AdCacheHelper.addAd(adBean);
            if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                handler.post(new WrappedRunnable(new Runnable() {
                    public void run() {
                        notifyLoadSucceeded(error);
                    }
                }));
            } else {
                sdkListener.onAdLoaded(true, error);
            }
            String videoUrl = adBean.getVideoUrl();
            if (isInit) {
                AdProtoHelper.getInstance().isCacheSwitch();
            }
            if (videoUrl != null) {
                UrlFileNameGenerator generator = new UrlFileNameGenerator();
                String fileUri = generator.generate(videoUrl);
                File videoFile = new File(cacheDir, fileUri);
                // videoPath is where cacheAdVideo later saves the download, for example cacheDir
                // plus the separator plus the generated name.
                String videoPath = cacheDir + File.separator
                        + fileUri;
                adBean.setVideoPath(videoPath);
                NetworkUtil.refreshNetworkState(activity);
                // Preload fetches (cacheStatus 5) start no download here. A missing file clears
                // the cached flag and reports onVideoCached(false); an existing one marks the bean
                // cached and sends the first frame to onVideoFrame.
                if (adBean.getCacheStatus() == 5) {
                    if (!videoFile.exists()) {
                        adBean.setVideoCached(false);
                        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                            handler.post(new WrappedRunnable(new Runnable() {
                                public void run() {
                                    notifyCacheFailed();
                                }
                            }));
                        } else {
                            sdkListener.onVideoCached(false);
                        }
                    } else {
                        LogUtil.debug("have cached video success, video path=" + adBean.getVideoPath());
                        adBean.setVideoCached(true);
                        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                            handler.post(new WrappedRunnable(new Runnable() {
                                public void run() {
                                    notifyCacheReady(videoFile);
                                }
                            }));
                        } else {
                            // extractVideoFrame reports onVideoCached itself before onVideoFrame
                            // gets the bitmap, which is null if reading fails.
                            sdkListener.onVideoFrame(extractVideoFrame(videoFile.getAbsolutePath(), sdkListener));
                        }
                    }
                } else if (adBean.getCacheStatus() == 4) {
                    // cacheStatus 4 comes from showAdVideo's empty-cache path, so the newly cached
                    // ad is shown right away.
                    showAdVideo(activity);
                }
            } else {
                LogUtil.info("materialMeta video url is null, step!");
            }
        } else { // error
            // Any non-zero server error code is passed on as onAdLoaded(false, code).
            LogUtil.error("get ad error, error code = [" + error + "]");
            if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                handler.post(new WrappedRunnable(new Runnable() {
                    public void run() {
                        notifyErrorCode(error);
                    }
                }));
            } else {
                sdkListener.onAdLoaded(false, error);
            }
        }
    }

    /**
     * Each notify method wraps one listener call so it can be posted to handler from a background
     * thread.
     */
    final void notifyLoadFailed() {
        sdkListener.onAdLoaded(false, -1L);
    }

    final void notifyLoadSucceeded(long error) {
        sdkListener.onAdLoaded(true, error);
    }

    final void notifyCacheFailed() {
        sdkListener.onVideoCached(false);
    }

    private void notifyCacheReady(File videoFile) {
        sdkListener.onVideoFrame(extractVideoFrame(videoFile.getAbsolutePath(), sdkListener));
    }

    private void notifyErrorCode(long error) {
        sdkListener.onAdLoaded(false, error);
    }

    final void notifyNetworkError() {
        sdkListener.onShowFailed("网络错误[网络不可用]");
    }

    /**
     * 缓存广告视频
     */
    private void cacheAdVideo(String adKey) {
        // The bean is found by key and its video is saved to the videoPath set in
        // handleAdResponse. The cached flag is cleared first, so computeAdStatus returns 1 while
        // the download runs.
        AdBean adBean = AdCacheHelper.getAd(adKey);
        LogUtil.debug("ADSDK cacheAdVideo, url:" + adBean.getVideoUrl());
        HttpRequest request = new HttpRequest(adBean.getVideoUrl());
        request.setSavePath(adBean.getVideoPath());
        adBean.setPlayType(2);
        adBean.setVideoCached(false);

        ResponseListener responseListener = new VideoCacheListener(this, adBean);
        ErrorListener errorListener = new CachedVideoErrorListener(this, adBean);
        HttpClient.enqueue(request, responseListener, errorListener, new Handler(Looper.getMainLooper()));

    }

    /**
     * 创建广告实体对象
     */
    private AdBean createAdBean(int isInit) {
        // The argument becomes cacheStatus, not an init flag: 5 is used for preloads and 4 for
        // show-on-arrival, the two values handleAdResponse branches on.
        AdBean adBean = new AdBean();
        adBean.setCreateTime(String.valueOf(System.currentTimeMillis()));
        adBean.setCacheStatus(isInit);
        return adBean;
    }

    /** 提取视频帧图 */
    final Bitmap extractVideoFrame(String videoFile, SdkListener listener) {
        Bitmap videoSplash = null;
        // Above API 9 the first frame is read with MediaMetadataRetriever. If reading fails, the
        // file is deleted, so computeAdStatus later finds it missing and returns 1, and
        // onVideoCached(false) is reported.
        if (Build.VERSION.SDK_INT > 9) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoFile);
                videoSplash = retriever.getFrameAtTime();
                retriever.release();
                listener.onVideoCached(true);
            } catch (Exception ex) {
                videoSplash = null;
                listener.onVideoCached(false);
                new File(videoFile).delete();
                LogUtil.debug("getVideoSplash " + ex.getMessage());
            } finally {
                // The finally block frees the retriever on the failure path as well.
                try {
                    retriever.release(); // throws IOException from API 33 on
                } catch (java.io.IOException ignored) {
                }
            }
        } else {
            // API 9 and below fall back to a MINI_KIND thumbnail.
            videoSplash = ThumbnailUtils.createVideoThumbnail(videoFile,
                MediaStore.Images.Thumbnails.MINI_KIND);
            listener.onVideoCached(true);
        }

        return videoSplash;
    }

    public ActivityCallback getActivityBridge(final Activity activity) {

        // The controller gets the sdkListener current at call time, which is null before initSdk
        // and after release.
        VideoActivityController controller = new VideoActivityController(activity, sdkListener);
        return new ActivityCallbackWrapper(controller);
    }
}
