/*
 * Asks the filter view to load ads, starting from the last ad id the director saved for type 1.
 */
package com.dortedex.bayiads.cover.view;

class ShowNextRunnable implements Runnable {
    final FilterView view;

    ShowNextRunnable(FilterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.loadAds(view.director.getLastAdId(1));
    }
}
