package com.dortedex.bayiads.cover.view;

/**
 * FilterAdCallback calls this when the cover switches between showing an ad and being closed.
 */
public interface CoverStateListener {
    /**
     * @param shouldClose
     *         true after the cover has been closed, false when an ad is being shown
     */
    public void onStateChanged(boolean shouldClose);
}
