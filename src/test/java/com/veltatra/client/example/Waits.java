package com.veltatra.client.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work that crosses the SDK's HTTP worker threads, running the main looper meanwhile. */
public final class Waits {

    public static void until(BooleanSupplier condition) {
        // The 10 s deadline is wall-clock. The condition is checked first, so one met at the
        // deadline still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs what worker threads posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
