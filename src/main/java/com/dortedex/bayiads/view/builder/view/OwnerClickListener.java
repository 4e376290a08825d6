/*
 * Forwards clicks to the owner's current listener, read at click time, so a listener set later
 * still applies and null is ignored.
 */
package com.dortedex.bayiads.view.builder.view;

import android.view.View;

class OwnerClickListener implements View.OnClickListener {
    final StatusView owner;

    OwnerClickListener(StatusView statusView) {
        this.owner = statusView;
    }

    @Override
    public void onClick(View view) {
        if (owner.clickListener != null) {
            owner.clickListener.onClick(view);
        }
    }
}
