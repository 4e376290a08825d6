package com.dortedex.bayiads.view.builder.view;

/**
 * Called when LV wants more rows. Implementers must call LV.loadComplete afterwards, or loading
 * stays blocked.
 */
public interface LoadMoreCallback {
    void onLoadMore();
}
