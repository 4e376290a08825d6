/*
 * Completes the cover hide. When the fade-out started by HideAnimationRunnable ends, it calls
 * notifyClose on that runnable's CoverAdView, which tells the dismiss listener if one is set.
 */
package com.dortedex.bayiads.cover.view;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final HideAnimationRunnable runnable;

    HideAnimationListener(HideAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.adView.notifyClose();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
