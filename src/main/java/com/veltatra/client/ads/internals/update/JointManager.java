package com.veltatra.client.ads.internals.update;

import android.content.Context;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.utils.LogUtil;

import java.io.File;

/**
 * Loads the library that CloudUpdater.checkSoUpdate fetched into the cache dir on an earlier run,
 * where the cache holds it.
 */
public class JointManager {

    public void init(Context context, boolean debug) {
        File so = new File(AdManager.getInstance().cacheDir, CloudUpdater.SO_FILE);
        if (!so.exists()) {
            return;
        }
        try {
            System.load(so.getAbsolutePath());
            if (debug) {
                LogUtil.debug("joint library loaded: " + so.getAbsolutePath());
            }
        } catch (Throwable e) {
            LogUtil.error("joint library load failed", e);
        }
    }
}
