/*
 * WebView client for the ad page that PA shows. When a page starts loading, it cancels the
 * notification tied to the ad being shown, and it keeps every link that is followed inside the
 * same WebView.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortedex.bayiads.view.builder.ads.NotificationHelper;

class AdWebViewClient extends WebViewClient {
    final PA activity;
    AdWebViewClient(PA activity) {
        this.activity = activity;
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (activity.adInfo != null) {
            // The notification id is 353453 plus the ad id, the same formula PA uses after a
            // download for ad type 1. For example, ad id 7 cancels notification 353460.
            NotificationHelper.cancelNotification(activity, 353453 + activity.adInfo.getAdId().intValue());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the url here and returning true makes this WebView handle the navigation itself
        // rather than passing it to another app.
        view.loadUrl(url);
        return true;
    }
}
