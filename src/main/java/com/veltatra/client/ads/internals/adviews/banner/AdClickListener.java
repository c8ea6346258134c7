/*
 * Forwards a click on one banner page to the adapter's listener, passing the page index and ad
 * captured when the page view was bound.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.view.View;

import com.veltatra.client.ads.internals.proto.MobileAdProto530;

class AdClickListener implements View.OnClickListener{
    final InfiniteAdapter adapter;
    final int position;
    final MobileAdProto530.Ad ad;

    AdClickListener(InfiniteAdapter adapter, int position,MobileAdProto530.Ad ad)
    {
        this.adapter = adapter;
        this.position = position;
        this.ad = ad;
    }
    @Override
    public void onClick(View v)
    {
        adapter.listener.onImageClick(position, ad, v);
    }

}
