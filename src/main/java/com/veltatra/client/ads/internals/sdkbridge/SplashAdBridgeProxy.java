/*
 * Routes bridge calls by function id to a SplashAdImpl created together with the proxy. Id 1
 * requests a splash ad, with args 0 and 1 cast to Activity and Map; id 2 destroys the ad; any
 * other id is logged as an error. dispatch returns null for every id.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.app.Activity;

import com.veltatra.client.ads.internals.adviews.splash.SplashAdImpl;
import com.veltatra.client.ads.internals.utils.BridgeProxy;
import com.veltatra.client.ads.internals.utils.LogUtil;

import java.util.Map;

public class SplashAdBridgeProxy extends BridgeProxy {

    private SplashAd splashAd = new SplashAdImpl();

    @Override
    public Object dispatch(int funcId, Args args) {
        switch (funcId) {
            case 1:
                splashAd.requestSplashAd((Activity) args.get(0),(Map) args.get(1));
                break;
            case 2:
                if(splashAd != null){
                    splashAd.destroy();
                }
                break;
            default:
                LogUtil.error(String.format("unknown SplashBirgeMapProxy funcId:%s", funcId), new Throwable());
        }
        return null;
    }
}
