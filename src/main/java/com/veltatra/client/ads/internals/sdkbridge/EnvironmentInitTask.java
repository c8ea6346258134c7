/*
 * Runnable that, when run, looks up the device id for the stored context and writes it into the
 * AdManager's deviceId field; which thread it runs on is up to the caller.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.content.Context;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.utils.DeviceUtil;

class EnvironmentInitTask implements Runnable {

    final AdManager sdkEnvironment;
    final AYFactoryBridgeMap.FactoryCallback factoryCallback;
    final Context context;


    EnvironmentInitTask(AYFactoryBridgeMap.FactoryCallback factoryCallback, AdManager sdkEnvironment, Context cxt) {
        this.factoryCallback = factoryCallback;
        this.sdkEnvironment = sdkEnvironment;
        this.context = cxt;
    }

    @Override
    public void run() {
        sdkEnvironment.deviceId = DeviceUtil.getDeviceId(context);
    }

}
