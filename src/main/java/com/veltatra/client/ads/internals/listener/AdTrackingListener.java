package com.veltatra.client.ads.internals.listener;

import com.veltatra.client.ads.internals.entity.ClickPosition;

/**
 * Reports a shown ad's later events: a click with its touch coordinates, and its close.
 */
public interface AdTrackingListener {

    /**
     * The position carries the down and up pixels for the click report.
     */
    void onAdClick(ClickPosition position);

    void onAdClose();
}
