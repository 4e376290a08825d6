/*
 * Child views of one app wall row, kept together for the image callback.
 */
package com.dortedex.bayiads.recommend.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AppWallViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public TextView descView;
    public ImageView arrowView;
    public ImageView colorBar;
}
