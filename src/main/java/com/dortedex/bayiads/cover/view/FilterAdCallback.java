/*
 * Receives results of FilterView ad requests for type 1 and drives its flipper. Each response
 * reloads the ad list from the cache, each loaded image is added as a page, and an ad without an
 * image triggers another load from the last saved ad id. When there is no ad, the cover is closed
 * and the state listener is told.
 */
package com.dortedex.bayiads.cover.view;

import android.graphics.drawable.Drawable;

import com.dortedex.bayiads.cover.view.tableplaque.TableplaqueListener;
import com.dortedex.bayiads.view.builder.AdDataParser;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.ad.bean.TableplaqueAdInfo;


class FilterAdCallback implements TableplaqueListener {
    final FilterView view;

    FilterAdCallback(FilterView view){
        this.view = view;
    }

    @Override
    public void onResponse(ResultInfo ri) {
        // A cancelled request keeps the current index; any other response restarts from the first
        // ad.
        if (!ri.cancelled) {
            view.currentIndex = 0;
        }
        // Reads the list from the cache under adListKey plus "1", with the list type AdDataParser
        // gives for the director's ad type.
        this.view.ads = this.view.cache.read(StorageKeys.adListKey + "1", AdDataParser.getListType(this.view.director.getAdTypeValue()));
    }

    @Override
    public void showAd(ResultInfo ri, TableplaqueAdInfo adInfo, Drawable drawable) {
        if (this.view.flipper != null) {
            if (this.view.getListener() != null) {
                // The listener hears false before the page is added, even when the drawable turns
                // out to be null.
                this.view.getListener().onStateChanged(false);
            }
            // Old pages are cleared only for a request that was not cancelled, so a cancelled one
            // adds to what is already shown.
            if (!ri.cancelled) {
                this.view.flipper.removeAllViews();
            }
            if (drawable != null) {
                this.view.addAdView(adInfo, drawable);
            } else {
                // With no image, move past this ad, stop the auto-advance timer, save this ad as
                // the last one, and load the next.
                this.view.currentIndex++;
                this.view.cancelAutoAdvance();
                this.view.director.saveLastAdId(adInfo.getAdId().intValue(), 1);
                this.view.loadAds(this.view.director.getLastAdId(1));
            }
        }
    }

    @Override
    public void onAdWithoutImage(TableplaqueAdInfo adInfo) {
        // Unlike showAd's null-drawable branch, this neither advances currentIndex nor saves the
        // ad id before loading again.
        this.view.loadAds(this.view.director.getLastAdId(1));
    }

    @Override
    public void onNoAd(ResultInfo ri) {
        // Closes the cover first, then reports true to the listener.
        CoverView.close();
        if (this.view.getListener() != null) {
            this.view.getListener().onStateChanged(true);
        }
    }
}
