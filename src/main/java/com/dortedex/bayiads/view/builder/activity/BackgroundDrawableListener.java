/*
 * Receives an image loaded for DA, stores it on the activity and sets it as the background of the
 * icon view; a null result leaves both untouched.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.graphics.drawable.Drawable;

import com.dortedex.bayiads.view.builder.image.DrawableCallback;

/**
 * 设置背景图片
 */
class BackgroundDrawableListener implements DrawableCallback {

    final DA activity;
    BackgroundDrawableListener(DA activity) {
        this.activity = activity;
    }
    @Override
    public void onDrawableLoaded(Drawable resultDrawable, String url) {
        if (null != resultDrawable) {
            activity.background = resultDrawable;
            activity.iconView.setBackgroundDrawable(resultDrawable);
        }
    }
}
