package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.os.Build;

import com.veltatra.client.ads.internals.proto.MobileAdProto530;

/**
 * Collects the device facts that an ad request carries.
 */
public class DeviceInfoUtil {

    public static MobileAdProto530.Device getDeviceInfo(Context context) {
        MobileAdProto530.Device.Builder device = MobileAdProto530.Device.newBuilder()
                .setOsVersion(Build.VERSION.RELEASE)
                .setModel(Build.MODEL)
                .setVendor(Build.MANUFACTURER)
                .setScreenWidth(DisplayUtil.getScreenWidth(context))
                .setScreenHeight(DisplayUtil.getScreenHeight(context))
                .setNetworkType(NetworkUtil.getNetworkType(context));
        String deviceId = DeviceUtil.getDeviceId(context);
        if (deviceId != null) {
            device.setDeviceId(deviceId);
        }
        return device.build();
    }
}
