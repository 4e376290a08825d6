/*
 * Reacts to footer clicks by asking the owning list for more rows and switching it into state 1.
 */
package com.dortedex.bayiads.view.builder.view;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
    final LoadMoreListView list;

    FooterClickListener(LoadMoreListView loadMoreListView) {
        this.list = loadMoreListView;
    }

    @Override
    public void onClick(View view) {
        // Clicks while state is already 1 are ignored, so onLoadMore fires once until the state
        // changes.
        if (list.state != 1) {
            if (list.loadMoreListener != null) {
                list.loadMoreListener.onLoadMore();
            }
            list.state = 1;
            list.updateFooterState();
            list.startTimer();
        }
    }
}
