/*
 * Routes a click on the banner's mAdView to the shared image listener as a click on the first ad,
 * at position 0.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.view.View;

import com.veltatra.client.ads.internals.proto.MobileAdProto530;

import java.util.List;

class FirstAdClickListener implements View.OnClickListener{

    final BannerView bannerView;
    final ImageCycleViewListener imageCycleViewListener;
    final List ads;

    FirstAdClickListener(BannerView bannerView,ImageCycleViewListener imageCycleViewListener, List ads){
        this.bannerView = bannerView;
        this.imageCycleViewListener = imageCycleViewListener;
        this.ads =ads;
    }

    @Override
    public void onClick(View v) {
        // ads is a raw List, so its first element is cast to Ad, and the list must hold at least
        // one element.
        imageCycleViewListener.onImageClick(0,(MobileAdProto530.Ad) ads.get(0),bannerView.mAdView);
    }
}
