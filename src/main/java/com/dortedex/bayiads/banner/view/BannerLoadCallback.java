/*
 * Handles the director's response to a banner request and starts the image download for it. Only
 * the first ad in the result node is used: its image URL is chosen for the current screen size, an
 * entry is picked at random, and the image loader fetches it. The loader's ImageLoadListener then
 * passes the picture back to the view.
 */
package com.dortedex.bayiads.banner.view;

import android.text.TextUtils;

import com.dortedex.bayiads.view.builder.controller.AdUtils;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResponseListener;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.ads.DeviceInfo;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;
import com.dortedex.bayiads.view.builder.image.ImageLoader;
import com.dortedex.bayiads.view.builder.text.RandomPicker;
import com.dortedex.bayiads.view.builder.model.ScreenSize;
import com.dortedex.bayiads.view.builder.model.ad.bean.BannerAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

class BannerLoadCallback implements ResponseListener {
    final BaseBannerView view;

    BannerLoadCallback(BaseBannerView bannerView) {
        this.view = bannerView;
    }

    @Override
    public void onResult(ResultInfo resultInfo, RootNode<?> rootNode, RootNode<?> result) {
        if (view.getContext() != null) {
            // A response that was not cancelled clears the failure count, so failures counted
            // before it no longer hold back loadAd.
            if (!resultInfo.cancelled) {
                this.view.failCount = 0;
            }
            if (!this.view.director.isNodeEmpty(result)) {
                this.view.adList = AdUtils.getAdList(view.director.userStore, this.view.director.getAdTypeValue());
                BannerAdInfo bannerAdInfo = (BannerAdInfo) result.getAd().getAdList().get(0);
                // An ad with no image is removed from storage and another load starts at once, so
                // the view never waits on it.
                if (TextUtils.isEmpty(bannerAdInfo.getBannerImg())) {
                    this.view.director.removeAdAndPersist(bannerAdInfo.getAdId());
                    this.view.loadAd();
                    return;
                }

                ScreenSize screenSize = DeviceInfo.getScreenSize(view.getContext());

                // The size key has the form width*height, such as "1080*1920", and the second
                // element of the returned array is used.
                String url = BitmapUtils.pickImageUrls(screenSize.getScreenWidth() + "*" + screenSize.getScreenHeight(), bannerAdInfo.getBannerImg())[1];
                String baseUrl = this.view.director.getBaseUrl();
                ImageLoader.getInstance().loadImage(this.view.getContext(), baseUrl, RandomPicker.pickRandom(url), new ImageLoadListener(BannerLoadCallback.this, bannerAdInfo));

            }

        }
    }
}
