/*
 * Child views of one checkable row, kept in the row's tag for reuse.
 */
package com.dortedex.bayiads.recommend.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CheckableViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailButton;
    public TextView toggleView;
}
