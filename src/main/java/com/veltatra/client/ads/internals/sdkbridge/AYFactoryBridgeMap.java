package com.veltatra.client.ads.internals.sdkbridge;

import android.content.Context;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.http.WrappedRunnable;

/**
 * The host's first call: prepares the SDK's environment (EnvironmentInitTask) on a new thread and
 * then tells the host's callback, on that thread.
 */
public class AYFactoryBridgeMap {

    /** Told once the environment is ready. */
    public interface FactoryCallback {
        void onEnvironmentReady();
    }

    public AYFactoryBridgeMap(Context context, final FactoryCallback callback) {
        final EnvironmentInitTask task = new EnvironmentInitTask(callback, AdManager.getInstance(),
                context.getApplicationContext());
        new Thread(new WrappedRunnable(new Runnable() {
            @Override
            public void run() {
                task.run();
                callback.onEnvironmentReady();
            }
        }), "ad-environment").start();
    }
}
