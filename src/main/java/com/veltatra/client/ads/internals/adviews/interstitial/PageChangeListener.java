package com.veltatra.client.ads.internals.adviews.interstitial;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final InterstitialAdView adView;

    PageChangeListener(InterstitialAdView adView) {

        this.adView = adView;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Records the selected page so that hideAd sends the close event to that page's tracker.
        adView.currentPage = i;

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
