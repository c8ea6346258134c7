/*
 * Contract for a splash ad: it is requested into an activity with a data map, then destroyed.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.app.Activity;

import java.util.Map;

public interface SplashAd {
    void destroy();
    void requestSplashAd(Activity activity, Map dataMap);

}
