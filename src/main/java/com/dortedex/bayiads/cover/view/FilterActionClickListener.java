/*
 * Reports a click on FilterView's current ad to the director, without checking the filter click
 * switch that FilterClickListener consults.
 */
package com.dortedex.bayiads.cover.view;

import android.view.View;

class FilterActionClickListener implements View.OnClickListener {
    final FilterView view;

    FilterActionClickListener(FilterView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.director.onAdClick(this.view.getCurrentAd());
    }
}
