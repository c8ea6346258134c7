package com.veltatra.client.http;

import com.veltatra.client.ads.internals.utils.LogUtil;

/**
 * Runs a task and logs what it throws instead of letting it reach the thread (or the main looper).
 */
public class WrappedRunnable implements Runnable {

    private final Runnable task;

    public WrappedRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable e) {
            LogUtil.error("task failed", e);
        }
    }
}
