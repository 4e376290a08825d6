/*
 * Sets a loaded icon drawable as the background of the icon view given at construction; a null
 * drawable leaves that view's background unchanged.
 */
package com.dortedex.bayiads.recommend.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dortedex.bayiads.view.builder.image.DrawableCallback;

class CheckableImageCallback implements DrawableCallback {
    final CheckableAdapter adapter;
    final ImageView iconView;


    CheckableImageCallback(CheckableAdapter adapter, ImageView iconView) {
        this.adapter = adapter;
        this.iconView = iconView;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String url) {
        if (drawable != null) {
            iconView.setBackgroundDrawable(drawable);
        }
    }

}
