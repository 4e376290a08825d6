/*
 * Stand-in for the com.feiwo.view ad SDK (not available from a registry): the banner listener.
 */
package com.feiwo.view;

public interface FwRecevieAdListener {
    void onSucessedRecevieAd(int width, int height);

    void onFailedToRecevieAd();
}
