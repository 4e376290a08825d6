/*
 * Launches the cover activity in full-screen mode when an ad arrives with a background drawable;
 * the other callbacks take no action.
 */
package com.dortedex.bayiads.cover.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.dortedex.bayiads.cover.view.tableplaque.TableplaqueListener;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.ad.bean.TableplaqueAdInfo;

class FullCoverLaunchListener implements TableplaqueListener {
    final CoverBusinessDirector director;

    FullCoverLaunchListener(CoverBusinessDirector director) {
        this.director = director;
    }

    @Override
    public void onResponse(ResultInfo result) {
    }

    @Override
    public void showAd(ResultInfo result, TableplaqueAdInfo tpData, Drawable bg) {
        // A null background means no launch at all, unlike DirectLaunchListener, which starts the
        // framed cover whatever the drawable is.
        if (bg != null) {
            // Mode 2 makes CA request a full-screen window without a title and build CoverAdView;
            // the shared intent keeps this extra until the next launch overwrites it.
            director.activityIntent.putExtra(StorageKeys.coverModeKey, 2);
            director.activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            director.getContext().startActivity(director.activityIntent);
        }
    }

    @Override
    public void onAdWithoutImage(TableplaqueAdInfo tpData) {
    }

    @Override
    public void onNoAd(ResultInfo result) {
    }
}
