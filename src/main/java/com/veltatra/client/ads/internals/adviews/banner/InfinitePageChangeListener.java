package com.veltatra.client.ads.internals.adviews.banner;

import android.os.Message;
import android.support.v4.view.ViewPager;

/**
 * Forwards ViewPager events to the outer listener with positions translated by PositionHelper.
 */
class InfinitePageChangeListener implements ViewPager.OnPageChangeListener
{
    final InfiniteViewPager this$0;

    InfinitePageChangeListener(InfiniteViewPager infiniteviewpager){
        this$0 = infiniteviewpager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (this$0.pageChangeListener != null)
            this$0.pageChangeListener.onPageScrolled(InfiniteViewPager.PositionHelper.getFakeFromReal(this$0, position), positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (this$0.pageChangeListener != null)
            this$0.pageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageSelected(int position)
    {
        // Selections inside the start..end window are reported; selections outside it are not
        // reported and trigger a deferred jump instead.
        if (position >= InfiniteViewPager.PositionHelper.getStartPosition(this$0) && position <= InfiniteViewPager.PositionHelper.getEndPosition(this$0))
        {
            InfiniteViewPager.log((new StringBuilder()).append("position:").append(position).append("->").append(InfiniteViewPager.PositionHelper.getRealPositon(this$0, position)).toString());
            if (this$0.pageChangeListener != null)
                this$0.pageChangeListener.onPageSelected(InfiniteViewPager.PositionHelper.getFakeFromReal(this$0, position));
            return;
        } else
        {
            InfiniteViewPager.log((new StringBuilder()).append("position:").append(position).append("->").append(InfiniteViewPager.PositionHelper.getRealPositon(this$0, position)).append("-return").toString());
            // Removing any pending message 2 keeps only the latest out-of-window position. After
            // 500 ms, PageHandler jumps to its getRealPositon mapping without animation.
            this$0.mHandler.removeMessages(2);
            Message message = this$0.mHandler.obtainMessage(2);
            message.arg1 = position;
            this$0.mHandler.sendMessageDelayed(message, 500L);
            return;
        }
    }

}
