/*
 * Reports a click on the filter view to the director only when there is a current ad and the
 * switches chosen for that ad in the view's context have the filter click switch on.
 */
package com.dortedex.bayiads.cover.view;

import android.view.View;

import com.dortedex.bayiads.view.builder.ads.AdSwitchSelector;

class FilterClickListener implements View.OnClickListener {
    final FilterView view;

    FilterClickListener(FilterView view){
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (this.view.getCurrentAd() != null
                && AdSwitchSelector.selectSwitches(this.view.getContext(), this.view.getCurrentAd()).getFilterClickSwitch().isOn()) {
            this.view.director.onAdClick(this.view.getCurrentAd());
        }
    }
}
