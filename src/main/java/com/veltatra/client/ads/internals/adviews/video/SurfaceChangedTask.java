package com.veltatra.client.ads.internals.adviews.video;

/**
 * Refits the surface to its parent once the surface has its new size.
 */
class SurfaceChangedTask implements Runnable {
    final SurfaceCallback owner;

    SurfaceChangedTask(SurfaceCallback owner) {
        this.owner = owner;
    }

    public void run() {
        // Runs after the surface reports its new size, so the fit uses the changed surface.
        this.owner.owner.fitToParent();
    }
}
