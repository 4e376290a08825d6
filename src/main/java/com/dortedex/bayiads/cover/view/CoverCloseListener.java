/*
 * Finishes the cover activity when the full-screen ad view reports it was dismissed; release then
 * runs from onDestroy.
 */
package com.dortedex.bayiads.cover.view;

import com.dortedex.bayiads.cover.view.tableplaque.TableplaqueDismissListener;

class CoverCloseListener implements TableplaqueDismissListener {
    final CA activity;

    CoverCloseListener(CA activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.finish();
    }
}
