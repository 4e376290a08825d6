/*
 * Adds the cover image text to an ad; the caller picks one path when several are listed.
 */
package com.dortedex.bayiads.view.builder.model.ad.bean;

/**
 * A cover ad (type 3): its image path, or several comma-separated to pick one from.
 */
public class TableplaqueAdInfo extends AdInfo {
    private String tablePlaqueImg;

    public String getTablePlaqueImg() {
        return tablePlaqueImg;
    }
}
