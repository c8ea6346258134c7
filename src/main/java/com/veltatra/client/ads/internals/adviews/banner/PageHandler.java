/*
 * Runs the pager's queued work on the looper this handler was created on. Message 1 cancels the
 * pending auto scroll and schedules the next one. Message 2 jumps without animation to the real
 * position for arg1. Other codes are ignored.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.os.Handler;
import android.os.Message;

class PageHandler extends Handler
{
    final InfiniteViewPager pager;
    PageHandler(InfiniteViewPager pager){
        this.pager = pager;
    }
    @Override
    public void dispatchMessage(Message msg)
    {
        switch (msg.what)
        {
        default:
            return;
        case 1:
            pager.cancelPendingScroll();
            pager.scheduleNextScroll();
            return;
        case 2:
            pager.setCurrentItemInternal(InfiniteViewPager.PositionHelper.getRealPositon(pager, msg.arg1), false);
            return;
        }
    }
}
