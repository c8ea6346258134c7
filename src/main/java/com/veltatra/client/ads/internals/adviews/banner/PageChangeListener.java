/*
 * Marker subtype of ViewPager.OnPageChangeListener that adds no methods of its own.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.support.v4.view.ViewPager;

interface PageChangeListener extends ViewPager.OnPageChangeListener
{

}
