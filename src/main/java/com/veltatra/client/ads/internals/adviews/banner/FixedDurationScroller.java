/*
 * A Scroller that ignores the duration each startScroll caller asks for and always uses its own,
 * 450 ms by default or the value given to the three-argument constructor.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 修改ViewPager滚动动画的时间
 */
class FixedDurationScroller extends Scroller {
    private int duration = 450;
    public FixedDurationScroller(Context context) {
        super(context);
    }

    public FixedDurationScroller(Context context,Interpolator iterpolator,int duration){
        super(context,iterpolator);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
