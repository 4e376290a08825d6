/*
 * One-method callback with no arguments, for code that must act after the cover closes.
 */
package com.dortedex.bayiads.cover.view.tableplaque;

/**
 * Told when the full-screen cover is done.
 */
public interface TableplaqueDismissListener {
    void onDismiss();
}
