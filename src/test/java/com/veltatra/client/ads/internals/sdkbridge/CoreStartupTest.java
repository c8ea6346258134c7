package com.veltatra.client.ads.internals.sdkbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.example.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CoreStartupTest {

    @Test
    public void startUpFillsDeviceIdOffMainThreadThenTellsHost() {
        Context context = RuntimeEnvironment.getApplication();
        // startUp must copy this Android ID into AdManager.deviceId.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        AtomicReference<Thread> toldOn = new AtomicReference<>();
        AtomicReference<String> idWhenTold = new AtomicReference<>();
        new AYFactoryBridgeMap(context, () -> {
            // The id is read inside the callback, proving it was filled before the host was told.
            idWhenTold.set(AdManager.getInstance().deviceId);
            toldOn.set(Thread.currentThread());
        });
        Waits.until(() -> toldOn.get() != null);
        assertEquals("device-7", idWhenTold.get());
        // Waits runs the main looper too, so only this assertion shows the callback ran on another
        // thread.
        assertNotSame(Looper.getMainLooper().getThread(), toldOn.get());
    }
}
