package com.veltatra.client.ads.internals.utils;

import android.view.View;

/**
 * Ids for views built in code.
 */
public class ViewIdUtil {

    public static int generateViewId() {
        // The platform hands out ids that don't clash with resource ids.
        return View.generateViewId();
    }
}
