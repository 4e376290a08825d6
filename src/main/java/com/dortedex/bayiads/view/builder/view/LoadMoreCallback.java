package com.dortedex.bayiads.view.builder.view;

/**
 * Called when LoadMoreListView wants more rows. Implementers must call
 * LoadMoreListView.loadComplete afterwards, or loading stays blocked.
 */
public interface LoadMoreCallback {
    void onLoadMore();
}
