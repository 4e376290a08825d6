/*
 * Runnable that, when run, reports action code 8 for one ad through the controller, using the
 * controller's own context and no extra text.
 */
package com.dortedex.bayiads.view.builder.controller;

import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;

class AdShowTask implements Runnable {
    final AdController owner;
    final AdInfo info;

    AdShowTask(AdController controller, AdInfo adInfo) {
        this.owner = controller;
        this.info = adInfo;
    }

    @Override
    public void run() {
        this.owner.reportAction(this.owner.getContext(), this.info, 8, null);
    }
}
