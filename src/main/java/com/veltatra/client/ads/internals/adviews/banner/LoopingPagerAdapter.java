package com.veltatra.client.ads.internals.adviews.banner;

import android.view.View;
import android.view.ViewGroup;

/**
 * A looping adapter. It lets the ViewPager scroll as if it were infinite by making it think
 * it has 5 times the amount of actual elements.
 */
 abstract class LoopingPagerAdapter extends BaseRecyclingAdapter {

    public abstract int getItemCount();

    @Override
    public final int getCount() {
        //assign a large count so that the ViewPager reports a circular scrolling count
        return getItemCount() * 5;
    }

    @Deprecated
    @Override
    protected View getViewInternal(int position, View reuseView, ViewGroup container) {
        // Returning early avoids a modulo by zero when there are no items.
        if (getItemCount() == 0) return null;

        // Maps the pager position to a data index. For example, 3 ads give 15 pages, and pager
        // position 7 shows ad 1.
        int index = position % getItemCount();
        return getView(index, reuseView, container);
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        return null;
    }
}
