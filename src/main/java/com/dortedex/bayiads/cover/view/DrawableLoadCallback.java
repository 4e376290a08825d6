/*
 * Passes the loaded image back into the ad flow. Once the drawable for the chosen URL is loaded,
 * it hands the drawable, with the original result and ad, to the listener held by
 * CoverAdLoadCallback.
 */
package com.dortedex.bayiads.cover.view;

import android.graphics.drawable.Drawable;

import com.dortedex.bayiads.view.builder.image.DrawableCallback;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.TableplaqueAdInfo;

class DrawableLoadCallback implements DrawableCallback {
    final CoverAdLoadCallback outer;

    final ResultInfo request;

    final TableplaqueAdInfo adInfo;

    DrawableLoadCallback(CoverAdLoadCallback outer, ResultInfo request, TableplaqueAdInfo adInfo) {
        this.outer =  outer;
        this.request = request;
        this.adInfo = adInfo;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String url) {
        // Skips delivery if the director has lost its context by the time the image arrives, so
        // the listener is then never called.
        if (this.outer.director.getContext() == null) {
            return;
        }
        // A null drawable is passed through unchanged, and each listener's showAd handles that
        // case.
        outer.listener.showAd(request, adInfo, drawable);
    }
}
