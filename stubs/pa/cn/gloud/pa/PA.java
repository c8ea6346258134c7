package cn.gloud.pa;

import android.view.Surface;

/**
 * Stand-in for the streamed-game SDK (a remote game renderer that can't be had here): only the
 * members the ad code calls. Init checks the config, Start answers through the callback as the
 * renderer does once a game's audio starts; no game is streamed and nothing is drawn.
 */
public class PA {

    private boolean initialized;
    private IPACallBack callBack;

    public int Init(Config config) {
        initialized = config != null && !isEmpty(config.appID) && !isEmpty(config.appKey);
        return initialized ? 0 : -1;
    }

    public int Start(int gameId, int timeoutMs, IPACallBack cb, Surface surface) {
        if (!initialized || gameId <= 0) {
            cb.OnError(-2);
            return -2;
        }
        callBack = cb;
        cb.OnStart(2, 44100);
        return 0;
    }

    public void Stop() {
        if (callBack != null) {
            IPACallBack cb = callBack;
            callBack = null;
            cb.OnStop();
        }
    }

    public void Uninit() {
        initialized = false;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Session settings handed to Init. */
    public static class Config {
        public int traceLog;
        public String appID, appKey, thirdAppID, thirdAppName, thirdAppPkgName, deviceID, notifyURL;
    }

    /** Renderer events. */
    public interface IPACallBack {
        void OnError(int errorCode);

        void OnStatus(int status);

        void OnStart(int channel, int sampleRate);

        void OnStop();

        void OnAudioData(byte[] data);
    }
}
