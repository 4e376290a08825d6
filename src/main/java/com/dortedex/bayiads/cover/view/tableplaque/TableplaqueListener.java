/*
 * Passed to CoverBusinessDirector.requestAd and wrapped in CoverAdLoadCallback, so its methods are
 * called from that callback, not by the caller. showAd receives the drawable already loaded, or
 * null, so implementers need not fetch images themselves.
 */
package com.dortedex.bayiads.cover.view.tableplaque;

import android.graphics.drawable.Drawable;

import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.TableplaqueAdInfo;

/**
 * Told what became of a cover ad request: the reply arrived, an ad and its loaded image (or null)
 * are ready, the ad had no image, or there was no ad.
 */
public interface TableplaqueListener {
    void onResponse(ResultInfo result);

    void showAd(ResultInfo result, TableplaqueAdInfo adInfo, Drawable drawable);

    void onAdWithoutImage(TableplaqueAdInfo adInfo);

    void onNoAd(ResultInfo result);
}
