/*
 * Click listener that hides the banner by calling hideAd on the BannerView it was built with.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.view.View;

class HideAdClickListener implements View.OnClickListener{
    final BannerView bannerView;

    HideAdClickListener(BannerView bannerView){
        this.bannerView = bannerView;
    }

    @Override
    public void onClick(View v) {
        bannerView.hideAd();
    }
}
