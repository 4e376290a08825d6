/*
 * Forwards the downloaded banner image, with its ad, to the view's onAdLoaded, but only while the
 * view still has a context and a container. After destroy clears the container, late images are
 * dropped, and a null drawable passes through as a failure.
 */
package com.dortedex.bayiads.banner.view;

import android.graphics.drawable.Drawable;

import com.dortedex.bayiads.view.builder.image.DrawableCallback;
import com.dortedex.bayiads.view.builder.model.ad.bean.BannerAdInfo;

class ImageLoadListener implements DrawableCallback {

    final BannerAdInfo info;
    final BannerLoadCallback loadCallback;

    ImageLoadListener(BannerLoadCallback bannerLoadCallback, BannerAdInfo bannerAdInfo) {
        loadCallback = bannerLoadCallback;
        this.info = bannerAdInfo;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String str) {
        if (loadCallback.view.getContext() != null && loadCallback.view.container != null) {
            loadCallback.view.onAdLoaded(info, drawable);
        }
    }
}
