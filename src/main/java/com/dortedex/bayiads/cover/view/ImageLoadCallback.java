/*
 * Receives drawable-load results for the director; onDrawableLoaded takes no action on the
 * drawable or its URL.
 */
package com.dortedex.bayiads.cover.view;

import android.graphics.drawable.Drawable;

import com.dortedex.bayiads.view.builder.image.DrawableCallback;

class ImageLoadCallback implements DrawableCallback {
    final CoverBusinessDirector director;

    ImageLoadCallback(CoverBusinessDirector director) {
        this.director = director;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String url) {
    }
}
