package com.veltatra.client.ads.internals.adviews.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.veltatra.client.ads.internals.utils.LogUtil;

import java.lang.reflect.Field;

/**
 * The banner's looping pager. Its LoopingPagerAdapter holds the ads five times over; the pager
 * starts in the middle copy, and a page selected outside the middle three copies is replaced,
 * 500 ms later and without animation, by the same page of the middle copy
 * (InfinitePageChangeListener, PageHandler). While auto-scroll runs it moves one page on every
 * AUTO_SCROLL_DELAY ms; each scroll takes FixedDurationScroller's fixed time.
 */
class InfiniteViewPager extends ViewPager {

    private static final int AUTO_SCROLL_DELAY = 3000;

    /**
     * Outer listener; hears ad indexes instead of pager positions.
     */
    OnPageChangeListener pageChangeListener;

    final PageHandler mHandler = new PageHandler(this);

    InfiniteViewPager(Context context) {
        super(context);
        // Takes the pager's single page-change slot. A later setOnPageChangeListener on this pager
        // replaces this listener.
        setOnPageChangeListener(new InfinitePageChangeListener(this));
        try {
            // ViewPager has no setter for its scroller.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedDurationScroller(context));
        } catch (Exception e) {
            // On failure the pager keeps its own scroller and default scroll time. The failure is
            // only logged.
            log("scroller not replaced: " + e);
        }
    }

    void startAutoScroll() {
        // Clears any pending message first, so repeated starts never run two scroll chains at
        // once.
        cancelPendingScroll();
        mHandler.sendEmptyMessageDelayed(1, AUTO_SCROLL_DELAY);
    }

    void stopAutoScroll() {
        cancelPendingScroll();
    }

    void cancelPendingScroll() {
        mHandler.removeMessages(1);
    }

    /**
     * Starts the scroll to the next page and asks PageHandler (message 1) for the one after.
     */
    void scheduleNextScroll() {
        // May step past 4n - 1. The page-change listener then moves the pager back into the middle
        // copy.
        setCurrentItemInternal(getCurrentItem() + 1, true);
        mHandler.sendEmptyMessageDelayed(1, AUTO_SCROLL_DELAY);
    }

    void setCurrentItemInternal(int item, boolean smoothScroll) {
        // Goes straight to ViewPager.setCurrentItem.
        super.setCurrentItem(item, smoothScroll);
    }

    static void log(String msg) {
        LogUtil.debug("InfiniteViewPager", msg);
    }

    /**
     * Maps pager positions ("real") to ad indexes ("fake") and back. With n ads the adapter has
     * 5n pages; the window the pager may rest in is [n, 4n - 1].
     */
    static class PositionHelper {

        static int getFakeFromReal(InfiniteViewPager pager, int position) {
            // Needs an adapter with at least one ad, since with none the % throws
            // ArithmeticException. E.g. with 3 ads, 7 → 1.
            return position % itemCount(pager);
        }

        static int getStartPosition(InfiniteViewPager pager) {
            return itemCount(pager);
        }

        static int getEndPosition(InfiniteViewPager pager) {
            // E.g. 3 ads give the window 3 to 11.
            return itemCount(pager) * 4 - 1;
        }

        /**
         * The page showing the same ad in the middle copy, e.g. 3 ads: 12 → 6, 2 → 8.
         */
        static int getRealPositon(InfiniteViewPager pager, int position) {
            return itemCount(pager) * 2 + getFakeFromReal(pager, position);
        }

        private static int itemCount(InfiniteViewPager pager) {
            // The pager's adapter must be a LoopingPagerAdapter, or this cast throws.
            return ((LoopingPagerAdapter) pager.getAdapter()).getItemCount();
        }
    }
}
