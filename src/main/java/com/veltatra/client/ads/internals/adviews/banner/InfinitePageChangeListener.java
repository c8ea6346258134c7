/*
 * Filters ViewPager page events before passing them to the pager's own pageChangeListener, mapping
 * positions with PositionHelper. A selection inside the start-to-end range is forwarded at once. A
 * selection outside it is not forwarded. Instead it queues message 2 on the pager's handler, and
 * PageHandler answers that message by jumping without animation to the mapped position.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.os.Message;
import android.support.v4.view.ViewPager;

class InfinitePageChangeListener implements ViewPager.OnPageChangeListener
{
    final InfiniteViewPager pager;

    InfinitePageChangeListener(InfiniteViewPager pager){
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (pager.pageChangeListener != null)
            pager.pageChangeListener.onPageScrolled(InfiniteViewPager.PositionHelper.getFakeFromReal(pager, position), positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (pager.pageChangeListener != null)
            pager.pageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageSelected(int position)
    {
        if (position >= InfiniteViewPager.PositionHelper.getStartPosition(pager) && position <= InfiniteViewPager.PositionHelper.getEndPosition(pager))
        {
            InfiniteViewPager.log("position:" + position + "->" + InfiniteViewPager.PositionHelper.getRealPositon(pager, position));
            if (pager.pageChangeListener != null)
                pager.pageChangeListener.onPageSelected(InfiniteViewPager.PositionHelper.getFakeFromReal(pager, position));
            return;
        } else
        {
            InfiniteViewPager.log("position:" + position + "->" + InfiniteViewPager.PositionHelper.getRealPositon(pager, position) + "-return");
            // Removing any earlier message 2 first keeps only the latest out-of-range selection
            // pending, so several quick swipes lead to a single jump.
            pager.mHandler.removeMessages(2);
            Message message = pager.mHandler.obtainMessage(2);
            message.arg1 = position;
            pager.mHandler.sendMessageDelayed(message, 500L);
            return;
        }
    }

}
