/*
 * Chrome client tied to a LandingPageView that overrides nothing, so every platform default
 * applies.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.webkit.WebChromeClient;

class LandingWebChromeClient extends WebChromeClient {
    final LandingPageView owner;

    LandingWebChromeClient(LandingPageView owner) {
        this.owner = owner;
    }


}
