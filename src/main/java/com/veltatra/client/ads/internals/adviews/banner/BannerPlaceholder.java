/*
 * Declares an empty package-private class with no fields or behavior.
 */
package com.veltatra.client.ads.internals.adviews.banner;

class BannerPlaceholder{
}
