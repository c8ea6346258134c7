package com.veltatra.client.ads.internals.adviews.banner;

import android.view.View;

import com.veltatra.client.ads.internals.proto.MobileAdProto530;

/**
 * Captures the data index and ad at bind time. It reads the adapter's listener only when clicked.
 */
class AdClickListener implements View.OnClickListener{
    final InfiniteAdapter this$0;
    final int val$position;
    final MobileAdProto530.Ad val$ad;

    AdClickListener(InfiniteAdapter infiniteadapter, int position,MobileAdProto530.Ad ad)
    {
        this$0 = infiniteadapter;
        this.val$position = position;
        this.val$ad = ad;
    }
    @Override
    public void onClick(View v)
    {
        this$0.listener.onImageClick(val$position, val$ad, v);
    }

}
