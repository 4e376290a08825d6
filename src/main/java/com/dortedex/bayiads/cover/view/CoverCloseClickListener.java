/*
 * Click listener that closes the cover through the static CoverView.close; it ignores both the
 * clicked view and the stored FilterView.
 */
package com.dortedex.bayiads.cover.view;

import android.view.View;

class CoverCloseClickListener implements View.OnClickListener {
    final FilterView view;

    CoverCloseClickListener(FilterView view) {
        this.view = view;

    }

    @Override
    public void onClick(View view) {
        CoverView.close();
    }
}
