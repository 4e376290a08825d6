/*
 * Closes the cover activity when the close broadcast arrives.
 */
package com.dortedex.bayiads.cover.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.animation.ScaleAnimation;

import com.dortedex.bayiads.view.builder.keys.StorageKeys;

class CoverCloseReceiver extends BroadcastReceiver {
    final CA activity;

    CoverCloseReceiver(CA activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        if (intent.getAction().equals(StorageKeys.closeAction)) {
            // In framed mode the filter view shrinks to nothing over 500 ms and stays collapsed
            // through fillAfter, and AnimationEndListener then finishes the activity. Full-screen
            // mode has no coverView and closes at once.
            if (activity.coverView != null) {
                ScaleAnimation scaleAnim=new ScaleAnimation(1f,0f,1f,0f);
                scaleAnim.setFillAfter(true);
                scaleAnim.setDuration(500L);
                scaleAnim.setAnimationListener(new AnimationEndListener(this));
                activity.coverView.getFilterView().startAnimation(scaleAnim);
            } else {
                activity.release();
                activity.finish();
            }

        }
    }
}
