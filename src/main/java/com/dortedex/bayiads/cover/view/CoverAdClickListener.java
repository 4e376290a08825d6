package com.dortedex.bayiads.cover.view;

import android.view.View;

/**
 * Reports the ad without checking isImageClickable, since this button exists only when that
 * check fails.
 */
class CoverAdClickListener implements View.OnClickListener {
    final CoverAdView adView;

    CoverAdClickListener(CoverAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        CoverBusinessDirector.getInstance().onAdClick(adView.adInfo);
    }
}
