/*
 * Holds one public, settable click listener for subclasses such as StatusView to forward clicks
 * to.
 */
package com.dortedex.bayiads.view.builder.view;

import android.view.View;

public abstract class ListenerHolder {
    public View.OnClickListener clickListener;
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
