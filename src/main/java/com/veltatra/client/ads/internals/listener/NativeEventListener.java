package com.veltatra.client.ads.internals.listener;

import android.view.View;

import com.veltatra.client.ads.internals.entity.ClickPosition;

/**
 * Receives a native ad's display and click events; the position is null when the host gave none.
 */
public interface NativeEventListener {
    void handleDisplayEvent(View view);

    /**
     * Check position for null before reading its coordinates.
     */
    void handleClick(View view, ClickPosition position);
}
