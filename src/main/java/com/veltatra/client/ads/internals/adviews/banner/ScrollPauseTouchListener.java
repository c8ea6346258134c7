/*
 * Pauses the pager's auto scroll while a page is touched and restarts it on release, but only for
 * adapters built with autoScroll.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.view.MotionEvent;
import android.view.View;

class ScrollPauseTouchListener implements View.OnTouchListener
{
    final InfiniteAdapter adapter;

    ScrollPauseTouchListener(InfiniteAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                //如果不设置自动播放，则不对后代handler进行控制
                if(adapter.autoScroll){
                    adapter.pager.startAutoScroll();
                }
                break;
            // Every action other than ACTION_UP, including DOWN, MOVE and CANCEL, stops auto
            // scroll, so this listener does not restart it after a cancelled gesture.
            default:
                if(adapter.autoScroll){
                    adapter.pager.stopAutoScroll();
                }
                break;
        }
        return false;
    }
}
