/*
 * Hides the filter view's overlay on click through setOverlayVisible(false); the clicked view is
 * ignored.
 */
package com.dortedex.bayiads.cover.view;

import android.view.View;

class FilterResetClickListener implements View.OnClickListener {
    final FilterView view;

    FilterResetClickListener(FilterView view){
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.setOverlayVisible(false);
    }
}
