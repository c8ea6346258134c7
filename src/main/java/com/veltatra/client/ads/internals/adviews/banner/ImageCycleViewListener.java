/*
 * Callbacks an adapter uses to bind an ad's image into a page view and to report a page click with
 * its index.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.view.View;
import android.widget.ImageView;

import com.veltatra.client.ads.internals.proto.MobileAdProto530;

public interface ImageCycleViewListener {

    void displayImage(MobileAdProto530.Ad ad, ImageView imageView);

    void onImageClick(int position, MobileAdProto530.Ad ad, View imageView);
}
