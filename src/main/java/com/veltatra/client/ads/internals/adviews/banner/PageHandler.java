package com.veltatra.client.ads.internals.adviews.banner;

import android.os.Handler;
import android.os.Message;

class PageHandler extends Handler
{
    final InfiniteViewPager this$0;
    PageHandler(InfiniteViewPager infiniteviewpager){
        super();
        this$0 = infiniteviewpager;
    }
    @Override
    public void dispatchMessage(Message msg)
    {
        // Message 1 cancels the pending scroll and then schedules the next one. Message 2 jumps,
        // unanimated, to the getRealPositon mapping of arg1. Other codes are ignored.
        switch (msg.what)
        {
        default:
            return;
        case 1:
            this$0.cancelPendingScroll();
            this$0.scheduleNextScroll();
            return;
        case 2:
            this$0.setCurrentItemInternal(InfiniteViewPager.PositionHelper.getRealPositon(this$0, msg.arg1), false);
            return;
        }
    }
}
