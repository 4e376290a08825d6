/*
 * Receives the cover image ad result for CoverAdView. It either shows the ad and schedules the
 * hide, or closes the view when there is no ad, no image or no drawable.
 */
package com.dortedex.bayiads.cover.view;

import android.graphics.drawable.Drawable;

import com.dortedex.bayiads.cover.view.tableplaque.TableplaqueListener;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.TableplaqueAdInfo;

class CoverImageAdCallback implements TableplaqueListener {
    final CoverAdView adView;

    CoverImageAdCallback(CoverAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onResponse(ResultInfo response) {
    }

    @Override
    public void showAd(ResultInfo response, TableplaqueAdInfo adInfo, Drawable drawable) {
        // If the view has no image view, the result is ignored and the view stays open.
        if (this.adView.imageView != null) {
            if (drawable != null && this.adView.handler != null) {
                adView.adInfo = adInfo;
                adView.addCustomView();
                adView.showImage(drawable);
                adView.director.showAd(adInfo, 2);
                long delay;
                // showTime is taken as seconds, so 8 gives a delay of 8000 ms, and a missing value
                // gives 5000 ms; the multiply is done in int before widening to long.
                if (adInfo.getShowTime() != null) {
                    delay = adInfo.getShowTime().intValue() * 1000;
                } else {
                    delay = 5000;
                }
                adView.handler.postDelayed(adView.hideRunnable, delay);
            } else {
                // A missing drawable, or a missing handler, closes the view and records this ad's
                // id as the last one for type 2.
                adView.notifyClose();
                adView.director.saveLastAdId(adInfo.getAdId().intValue(), 2);
            }
        }
    }

    @Override
    public void onAdWithoutImage(TableplaqueAdInfo adInfo) {
        adView.notifyClose();
    }

    @Override
    public void onNoAd(ResultInfo response) {
        adView.notifyClose();
    }
}
