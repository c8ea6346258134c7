package com.veltatra.client.ads.internals.adviews.video;

/**
 * Refits the surface to the view's new size after the layout pass.
 */
class SizeChangedTask implements Runnable {
    final VideoView owner;

    SizeChangedTask(VideoView owner) {
        this.owner = owner;
    }

    public void run() {
        // Runs from a posted task, so the view's new size is already laid out.
        this.owner.fitToParent();
    }
}
