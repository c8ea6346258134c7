package com.veltatra.client.ads.internals.sdkbridge;

import android.app.Activity;

import java.util.Map;

/**
 * Ad contract the host drives through a settings map: init with an activity and its config, then
 * request.
 */
public interface AdBridge {
    void init(Activity activity, Map config);

    void request();
}
