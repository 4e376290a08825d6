/*
 * Adds the banner image path to an ad; the path stays null when it is never set.
 */
package com.dortedex.bayiads.view.builder.model.ad.bean;

/**
 * A banner ad (type 2) and its image.
 */
public class BannerAdInfo extends AdInfo {
    private String bannerImg;

    public String getBannerImg() {
        return bannerImg;
    }
}
