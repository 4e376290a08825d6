/*
 * Lets script in a WebView page report an ad click by forwarding the stored context and ad to the
 * callback as action 7.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dortedex.bayiads.view.builder.controller.listener.AdCallback;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;

public class JsInterface {
    private Context context;
    private AdInfo adInfo;
    private AdCallback listener;

    public JsInterface(Context context, AdInfo adInfo, AdCallback listener) {
        this.context = context;
        this.adInfo = adInfo;
        this.listener = listener;
    }

    @JavascriptInterface
    public void onAdClicked() {
        // A null listener turns the click into a no-op instead of a crash.
        if (listener != null) {
            listener.reportAction(context, adInfo, 7, null);
        }
    }
}
