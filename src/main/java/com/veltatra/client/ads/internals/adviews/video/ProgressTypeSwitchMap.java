package com.veltatra.client.ads.internals.adviews.video;

/**
 * Maps ProgressType ordinals to switch case numbers; a missing constant is skipped rather than
 * failing class load.
 */
class ProgressTypeSwitchMap {
    static final int[] $SwitchMap$com$afk$client$ads$internals$adviews$video$CircleProgressView$ProgressType = new int[CircleProgressView.ProgressType.values().length];

    static {
        try {
            $SwitchMap$com$afk$client$ads$internals$adviews$video$CircleProgressView$ProgressType[CircleProgressView.ProgressType.COUNT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$afk$client$ads$internals$adviews$video$CircleProgressView$ProgressType[CircleProgressView.ProgressType.COUNT_BACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
