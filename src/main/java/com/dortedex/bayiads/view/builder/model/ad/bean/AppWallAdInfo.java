/*
 * Adds two app wall fields to an ad; both are plain ints that read as 0 when never set, which
 * means level 0 and no bound panel.
 */
package com.dortedex.bayiads.view.builder.model.ad.bean;

/**
 * An app wall ad (type 5): its recommend level (higher first) and whether its detail page shows
 * the bound recommend panel (1).
 */
public class AppWallAdInfo extends AdInfo {
    private int isRecommend;
    private int hasBoundAd;

    public int getIsRecommend() {
        return isRecommend;
    }

    public int getHasBoundAd() {
        return hasBoundAd;
    }
}
