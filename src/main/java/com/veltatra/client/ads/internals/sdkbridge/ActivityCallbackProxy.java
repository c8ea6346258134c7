package com.veltatra.client.ads.internals.sdkbridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.veltatra.client.ads.internals.utils.BridgeProxy;

import java.util.Map;

/**
 * Lets the host drive an ActivityCallback through a map, with the ids of ActivityEventProxy:
 * 1 create (Bundle, delegate callback or map), 2 destroy, 3 start, 4 stop, 5 pause, 6 resume,
 * 7 result (int, int, Intent), 8 key down (int, KeyEvent) returning a Boolean, 9 back.
 */
public class ActivityCallbackProxy extends BridgeProxy {

    private final ActivityCallback callback;

    public ActivityCallbackProxy(ActivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object dispatch(int funcId, Args args) {
        switch (funcId) {
            case 1:
                Object delegate = args.get(1);
                callback.onCreate((Bundle) args.get(0), delegate instanceof Map
                        ? new ActivityEventProxy((Map) delegate) : (ActivityCallback) delegate);
                break;
            case 2:
                callback.onDestroy();
                break;
            case 3:
                callback.onStart();
                break;
            case 4:
                callback.onStop();
                break;
            case 5:
                callback.onPause();
                break;
            case 6:
                callback.onResume();
                break;
            case 7:
                callback.onActivityResult((Integer) args.get(0), (Integer) args.get(1), (Intent) args.get(2));
                break;
            case 8:
                return callback.onKeyDown((Integer) args.get(0), (KeyEvent) args.get(1));
            case 9:
                callback.onBackPressed();
                break;
            default:
                break;
        }
        return null;
    }
}
