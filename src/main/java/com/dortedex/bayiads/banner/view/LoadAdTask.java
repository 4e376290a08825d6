/*
 * Runnable posted on the banner's refresh handler; each run asks the view to load another ad.
 */
package com.dortedex.bayiads.banner.view;

class LoadAdTask implements Runnable {
    final BaseBannerView view;

    LoadAdTask(BaseBannerView bannerView) {
        this.view = bannerView;
    }

    @Override
    final public void run() {

        this.view.loadAd();
    }
}
