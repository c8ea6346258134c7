package com.veltatra.client.ads.internals.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.entity.ClickPosition;
import com.veltatra.client.ads.internals.proto.MobileAdProto530;
import com.veltatra.client.ads.internals.sdkbridge.DownloadLauncher;

/**
 * Runs an image ad's click action: a surfing ad opens its click URL in the browser, a download ad
 * downloads its APK through DownloadLauncher. The click itself is reported by the ad's tracker.
 */
public class AdClickHandler {

    /** The host's app id, as the host's init map set it. */
    public static String getAppId(Activity activity) {
        return AdManager.getInstance().appId;
    }

    public static void handleClick(Context context, MobileAdProto530.MaterialMeta.InteractionType type,
                                   String clickUrl, String appPackage, MobileAdProto530.Ad ad,
                                   ClickPosition position) {
        switch (type) {
            case SURFING:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case DOWNLOAD:
                DownloadLauncher.getInstance().startDownload(context, appPackage,
                        ad.getMetaGroup(0).getBrandName(), clickUrl, ad, ad.getAdKey());
                break;
            default:
                break;
        }
    }
}
