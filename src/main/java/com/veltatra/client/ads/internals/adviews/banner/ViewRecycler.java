/*
 * Keeps detached page views in scrap pools, one pool per view type, keyed by page position, so an
 * adapter can reuse them. setViewTypeCount must run first because it creates the pools. Views
 * enter scrap one at a time through addScrapView, or all at once through moveActiveViewsToScrap,
 * which then trims each pool. getScrapView returns the view saved for the same position if there
 * is one, and otherwise the view with the highest key.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * <pre>
 *     作用:复用的[View]控制类
 * </pre>
 */

class ViewRecycler {

    private int viewTypeCount;

    private SparseArray<View> currentScrapViews;

    /**
     * Holds one pool per view type. currentScrapViews aliases the first pool and is the only pool
     * used when there is a single type.
     */
    private SparseArray<View>[] scrapViews;

    private View[] activeViews = new View[0];

    private int[] activeViewTypes = new int[0];

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        SparseArray[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray();
        }
        this.viewTypeCount = viewTypeCount;
        currentScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    /**
     * moveActiveViewsToScrap never pools a negative view type.
     */
    protected boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0;
    }

    View getScrapView(int position, int viewType) {
        // With a single type the requested viewType is ignored. With several types, an
        // out-of-range type returns null instead of throwing.
        if (viewTypeCount == 1) {
            return retrieveFromScrap(currentScrapViews, position);
        } else if (viewType >= 0 && viewType < scrapViews.length) {
            return retrieveFromScrap(scrapViews[viewType], position);
        }
        return null;
    }

    void addScrapView(View v, int position, int viewType) {
        if (viewTypeCount == 1) {
            currentScrapViews.put(position, v);
        } else {
            scrapViews[viewType].put(position, v);
        }

        // Clears any accessibility delegate left from the view's earlier use before it waits in
        // scrap; setAccessibilityDelegate exists from API 14.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            v.setAccessibilityDelegate(null);
        }
    }


    void moveActiveViewsToScrap() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;
        SparseArray<View> scrapViews = currentScrapViews;

        // Each moved slot is reset to null and type -1, so a second call finds nothing to move.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];

                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (!shouldRecycleViewType(whichScrap)) {
                    continue;
                }
                if (multipleScraps) {
                    scrapViews = this.scrapViews[whichScrap];
                }
                scrapViews.put(i, victim);

                if (Build.VERSION.SDK_INT >= 14) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }
        trimScrapHeap();
    }

    private void trimScrapHeap() {
        // Each pool keeps at most activeViews.length entries, removed from the highest key down.
        // For example, a pool of 5 with 3 active slots loses its two largest keys.
        final int maxViews = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = this.scrapViews;

        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrap = scrapViews[i];
            final int size = scrap.size();
            final int extras = size - maxViews;
            int index = size - 1;
            for (int j = 0; j < extras; j++) {
                scrap.remove(scrap.keyAt(index--));
            }
        }
    }

     /**
      * A view scrapped for the same position is preferred and removed from the pool when found.
      */
     static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }

            // With no match, the last entry is taken; SparseArray keeps keys ascending, so this is
            // the largest position, and any view in a pool can serve any position of its type.
            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }
}
