package com.veltatra.client.ads.internals.adviews.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter whose page views are recycled through ViewRecycler: a destroyed page's view goes to
 * the scrap heap under its position and is handed to getViewInternal again as the view to reuse.
 * All pages are of one view type.
 */
abstract class BaseRecyclingAdapter extends PagerAdapter {

    private final ViewRecycler recycler = new ViewRecycler();

    BaseRecyclingAdapter() {
        // With one type, every view is scrapped and fetched under type 0.
        recycler.setViewTypeCount(1);
    }

    @Override
    public void notifyDataSetChanged() {
        // The views scrapped so far may show stale data, so the heap is emptied.
        recycler.moveActiveViewsToScrap();
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getViewInternal(position, recycler.getScrapView(position, 0), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Detached before scrapping, so a reused view has no parent when it is added again.
        container.removeView(view);
        recycler.addScrapView(view, position, 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, as instantiateItem returns it.
        return view == object;
    }

    /**
     * Maps the pager position to the view to show; reuseView is a scrapped view or null.
     */
    protected abstract View getViewInternal(int position, View reuseView, ViewGroup container);

    public abstract View getView(int position, View convertView, ViewGroup container);
}
