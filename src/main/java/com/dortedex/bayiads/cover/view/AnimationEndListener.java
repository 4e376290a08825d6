/*
 * Finishes the cover activity once the close animation has finished playing.
 */
package com.dortedex.bayiads.cover.view;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final CoverCloseReceiver receiver;

    AnimationEndListener(CoverCloseReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Release runs first to unregister the close receiver and pause views; the later release
        // from onDestroy then skips unregistering because the receiver field is null.
        receiver.activity.release();
        receiver.activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
