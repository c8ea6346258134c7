package com.veltatra.client.ads.internals.adviews.interstitial;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final InterstitialAdView adView;

    PageChangeListener(InterstitialAdView adView) {

        this.adView = adView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the selected page so that hideAd sends the close event to that page's tracker.
        adView.currentPage = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
