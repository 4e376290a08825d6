/*
 * Posted by CoverImageAdCallback after the ad's show time has passed. It fades out the cover ad's
 * button, if present, and its image with one shared animation whose listener closes the view at
 * the end.
 */
package com.dortedex.bayiads.cover.view;

import android.view.animation.Animation;

import com.dortedex.bayiads.view.builder.ads.AnimationFactory;

class HideAnimationRunnable implements Runnable {
    final CoverAdView adView;

    HideAnimationRunnable(CoverAdView view) {
        this.adView = view;
    }

    @Override
    public void run() {
        Animation anim = AnimationFactory.fadeOut();
        anim.setAnimationListener(new HideAnimationListener(this));
        if (adView.customView != null) {
            adView.customView.startAnimation(anim);
        }
        // imageView is not null-checked here; init sets it before any ad can be shown.
        adView.imageView.startAnimation(anim);
    }
}
