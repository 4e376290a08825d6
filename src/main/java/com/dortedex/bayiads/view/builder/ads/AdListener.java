/*
 * Default end-of-download callback that starts the package installer for a completed file and does
 * nothing on failure; subclasses override it to act otherwise.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.content.Context;

import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;

/**
 * Told on the main thread when an ad's download has ended. By default a finished file is offered
 * for install at once.
 */
public class AdListener {

    public void onDownloadFinished(Context context, AdInfo adInfo, String filePath, boolean succeeded) {
        if (succeeded) {
            context.startActivity(PackageUtils.createInstallIntent(context, filePath));
        }
    }
}
