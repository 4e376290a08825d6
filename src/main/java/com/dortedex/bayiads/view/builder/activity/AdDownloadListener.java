/*
 * WebView download hook given a PA. Every download URL becomes an ACTION_VIEW intent started from
 * that activity, regardless of user agent, MIME type or content length.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download started from the ad's page is handed to the system, which fetches the file.
 */
class AdDownloadListener implements DownloadListener {
    final PA activity;

    AdDownloadListener(PA activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
