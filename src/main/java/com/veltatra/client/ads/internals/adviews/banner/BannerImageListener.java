/*
 * Implements the banner's image callbacks against a BannerView, whose fields it reads and changes
 * directly. displayImage loads the first image of an image-type ad with Glide, stores an AdTracker
 * for that ad in bannerView.adTrackers and reports a show. onImageClick finds that tracker by
 * position, reports the click with the latest touch coordinates, then passes the click to
 * AdClickHandler and the view's adListener. Both methods act only when the ad's first material has
 * the IMAGE creative type.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.veltatra.client.ads.internals.tracking.core.AdTracker;
import com.veltatra.client.ads.internals.listener.AdTrackingListener;
import com.veltatra.client.ads.internals.entity.AdData;
import com.veltatra.client.ads.internals.entity.AdParcelWrapper;
import com.veltatra.client.ads.internals.proto.MobileAdProto530;
import com.veltatra.client.ads.internals.utils.AdClickHandler;
import com.bumptech.glide.Glide;

import java.util.List;

class BannerImageListener implements ImageCycleViewListener{
    final BannerView bannerView;

    BannerImageListener(BannerView bannerView){
        this.bannerView = bannerView;
    }

    @Override
    public void displayImage(MobileAdProto530.Ad ad, ImageView imageView) {
        // Only the ad's first material group is consulted; any other groups are ignored.
        MobileAdProto530.MaterialMeta material = ad.getMetaGroup(0);

        // Creative types are compared by their numeric values, and a non-image ad gets no image
        // and no visibility change.
        if( material.getCreativeType().getNumber()== MobileAdProto530.MaterialMeta.CreativeType.IMAGE.getNumber()){
            if(material != null && !TextUtils.isEmpty(material.getImageSrc(0))){
                AdTracker tracker = null;
                // A tracker is created only when the ad has tracking entries. It is stored in
                // adTrackers at the ad's index before the image load, even if the load then throws.
                if(null != ad.getAdTrackingList() && !ad.getAdTrackingList().isEmpty()){
                    AdData data = new AdParcelWrapper(ad).toAdData();
                    tracker = new AdTracker.Builder()
                            .adData(data)
                            .build();
                    // The slot comes from indexOf on bannerView.ads, and List.set does not grow a
                    // list, so adTrackers must already have an entry at that index.
                    bannerView.adTrackers.set(bannerView.ads.indexOf(ad), tracker);
                }
                try {
                    // The badge, label and banner become visible, and onAdShow fires, only when
                    // issuing the Glide request does not throw.
                    Glide.with(bannerView.mContext).load(material.getImageSrc(0)).asBitmap().into(imageView);
                    bannerView.badgeView.setVisibility(View.VISIBLE);
                    bannerView.labelView.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.VISIBLE);
                    if(null != tracker) {
                        tracker.onAdShow();
                    }
                } catch (Exception e) {
                    // If issuing the load throws, the banner is hidden together with its badge and
                    // label.
                    bannerView.badgeView.setVisibility(View.GONE);
                    bannerView.labelView.setVisibility(View.GONE);
                    bannerView.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onImageClick(int position, MobileAdProto530.Ad ad, View imageView) {
        MobileAdProto530.MaterialMeta material = ad.getMetaGroup(0);
        if(material != null && material.getCreativeType().getNumber() == MobileAdProto530.MaterialMeta.CreativeType.IMAGE.getNumber()) {
            List trackingList = ad.getAdTrackingList();
            if(null != trackingList && !trackingList.isEmpty() && null != bannerView.adTrackers && !bannerView.adTrackers.isEmpty()) {
                // position is the ad's index in the list, where displayImage stored its tracker.
                AdTrackingListener trackingListener = (AdTrackingListener) bannerView.adTrackers.get(position);
                if(null != trackingListener){
                    trackingListener.onAdClick(bannerView.touchData);
                }
            }
            // The click is handled and adListener is notified whether or not a tracker was found.
            AdClickHandler.handleClick(bannerView.mContext, material.getInteractionType(), material.getClickUrl(), material.getAppPackage(),ad, bannerView.touchData);
            if(null != bannerView.adListener) {
                bannerView.adListener.onAdClicked();
            }
        }
    }
}
