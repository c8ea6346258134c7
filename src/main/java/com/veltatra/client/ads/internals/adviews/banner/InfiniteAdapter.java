/*
 * Supplies one ImageView per ad to the infinite pager, and LoopingPagerAdapter builds the page
 * count from getItemCount. Until setDataList stores a non-empty list, getItemCount is 0. getView
 * binds the ad at the given index with a click listener that calls back into this adapter's
 * listener and a touch listener that pauses and resumes the pager's auto scroll. It then calls
 * displayImage to load the picture.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatra.client.ads.internals.proto.MobileAdProto530;

import java.util.List;

class InfiniteAdapter extends LoopingPagerAdapter
{
    /**
     * AdClickListener reads this field through the adapter at click time instead of keeping its
     * own copy.
     */
    ImageCycleViewListener listener;
    final InfiniteViewPager pager;
    final boolean autoScroll;

    private List<MobileAdProto530.Ad> ads;
    private final LayoutInflater infalter;
    private final Context mContext;

    public void setDataList(List<MobileAdProto530.Ad> adInfos)
    {
        // Null and empty lists are rejected, so after a successful call the item count is at least
        // one.
        if(adInfos == null || adInfos.size() == 0)
            throw new IllegalArgumentException("list can not be null or has an empty size");
        ads = adInfos;
        notifyDataSetChanged();
    }


    public InfiniteAdapter(Context context,ImageCycleViewListener imageCycleViewListener,
                           InfiniteViewPager pager,boolean autoScroll)
    {
        mContext = context;
        listener = imageCycleViewListener;
        infalter = LayoutInflater.from(mContext);
        this.pager = pager;
        this.autoScroll = autoScroll;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        ViewHolder holder;
        // Glide keeps its request in the image's tag, so a reused view gets a new ViewHolder
        // instead of one stored there.
        if (convertView != null)
        {
            holder = new ViewHolder(convertView);
        }
        else
        {
            convertView = new ImageView(mContext);
            // New page views fill their page in both directions.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            convertView.setLayoutParams( layoutParams);
            holder = new ViewHolder(convertView);
        }

        MobileAdProto530.Ad ad = ads.get(position);

        // Listeners are replaced on every bind, so a reused view reports the ad and index it was
        // last bound to.
        holder.image.setOnClickListener(new AdClickListener(this, position, ad));

        holder.image.setOnTouchListener(new ScrollPauseTouchListener(this));

        listener.displayImage(ad, holder.image);
        return convertView;
    }

    @Override
    public int getItemCount()
    {
        return ads == null ? 0 : ads.size();
    }

    private class ViewHolder
    {

        ImageView image;
        public int position;

        public ViewHolder(View view)
        {
            image = (ImageView)view;
        }
    }

}
