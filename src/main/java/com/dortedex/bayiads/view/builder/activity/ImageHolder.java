/*
 * Holds the ImageView of one grid cell so GridImageCallback can reach it when the image arrives.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.widget.ImageView;

class ImageHolder {
    public ImageView imageView;
}
