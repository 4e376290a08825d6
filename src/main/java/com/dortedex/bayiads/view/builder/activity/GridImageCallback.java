/*
 * Receives the image loaded for one grid cell and sets it as the background of that cell's
 * ImageView; a null result leaves the cell blank.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.graphics.drawable.Drawable;

import com.dortedex.bayiads.view.builder.image.DrawableCallback;

class GridImageCallback implements DrawableCallback {

    final ImageGridAdapter adapter;
    final ImageHolder holder;
    GridImageCallback(ImageGridAdapter adapter, ImageHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onDrawableLoaded(Drawable resultDrawable, String url) {

        if (resultDrawable != null) {
            holder.imageView.setBackgroundDrawable(resultDrawable);
        }
    }
}
