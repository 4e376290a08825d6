/*
 * Holds an ad type given at construction and an ad set afterwards, which stays null until
 * setAdInfo is called.
 */
package com.dortedex.bayiads.view.builder.model;

import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;

/**
 * An app that an ad of the given type led to, kept under its package name in GlobalInfo.
 */
public class AppInfo {
    private int adType;
    private AdInfo adInfo;

    public AppInfo(int adType) {
        this.adType = adType;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
