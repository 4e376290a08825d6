/*
 * Puts a loaded icon drawable on the icon view of the row whose holder it was given; when the
 * drawable is null the icon view is left as it is.
 */
package com.dortedex.bayiads.recommend.adapter;

import android.graphics.drawable.Drawable;

import com.dortedex.bayiads.view.builder.image.DrawableCallback;

class AppWallImageCallback implements DrawableCallback {
    final AppWallAdapter adapter;
    final AppWallViewHolder holder;


    AppWallImageCallback(AppWallAdapter adapter, AppWallViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String url) {
        if (drawable != null) {
            holder.iconView.setBackgroundDrawable(drawable);
        }
    }

}
