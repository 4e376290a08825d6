/*
 * Hands an ad's download to the AdDownloadManager from getInstance, with a new AdListener for each
 * call, so the caller gets no result and learns of progress only through broadcasts.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.content.Context;

import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;

/**
 * Starts an ad's download for the detail page. Progress and the end reach the page as broadcasts
 * on StorageKeys.downloadProgressAction.
 */
public class AdBroadcaster {

    /**
     * baseUrl is the base address the ad's paths are relative to. A file already downloaded is
     * offered for install again instead of being fetched.
     */
    public static void startDownload(Context context, int adType, AdInfo adInfo, String baseUrl) {
        // The adType and baseUrl are passed through unchanged, with baseUrl ahead of adInfo in the
        // manager's argument order.
        AdDownloadManager.getInstance(context).download(adType, baseUrl, adInfo, new AdListener());
    }
}
