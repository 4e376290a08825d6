/*
 * Activity started with an IntentData extra that decides what to do with one ad: open the install
 * intent and record the app, show the ad url in a full-screen WebView with a JavaScript bridge,
 * start a download, or simply close. Before that, it looks up the ad controller for the ad type
 * and takes its callback. Every path except the web page calls finish, because only that path
 * builds any UI.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dortedex.bayiads.view.builder.ads.AdDispatcher;
import com.dortedex.bayiads.view.builder.ads.AdListener;
import com.dortedex.bayiads.view.builder.ads.AdDownloadManager;
import com.dortedex.bayiads.view.builder.ads.NotificationHelper;
import com.dortedex.bayiads.view.builder.ads.PackageUtils;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.controller.listener.AdCallback;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.AppInfo;
import com.dortedex.bayiads.view.builder.model.GlobalInfo;
import com.dortedex.bayiads.view.builder.model.IntentData;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.storage.SettingCache;

public class PA extends Activity {
    private final String simpleName = PA.class.getSimpleName();

    public static final String EXTRA_KEY_1 = AdStrings.extraKey1;
    public static final String EXTRA_KEY_2 = AdStrings.extraKey2;
    public static final String EXTRA_KEY_3 = AdStrings.extraKey3;
    public static final String EXTRA_KEY_4 = AdStrings.extraKey4;
    /**
     * Read by AdWebViewClient to cancel this ad's notification when a page starts.
     */
    AdInfo adInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getIntent() == null) {
            finish();
            return;
        }
        // A missing or absent extra means nothing to act on, so the activity closes.
        IntentData intentData = (IntentData) getIntent().getSerializableExtra(AdDispatcher.EXTRA_INTENT_DATA);
        if (intentData == null) {
            finish();
            return;
        }
        AdCallback listener = null;
        AdController source = null;
        source = AdController.getOrCreate(this, intentData.getAdType());
        if (source != null) {
            listener = source.listener;
            listener.close(this);
        } else {
            // When getOrCreate yields nothing, an existing controller is prepared and registered
            // for this ad type; listener stays null if neither lookup finds one.
            source = AdController.getExisting(this, intentData.getAdType());
            if (source != null) {
                AdController.prepareController(this, source, intentData.getAdType());
                AdController.putInstance(intentData.getAdType(), source);
                listener = AdController.getOrCreate(this, intentData.getAdType());
            }
        }
        // equals is called on type, so IntentData must always carry a type.
        String type = intentData.getType();
        intentData.getAppDir();
        SettingCache defaultStore;
        AppInfo appInfo;
        this.adInfo = intentData.getAdInfo();
        if (adInfo == null) {
            finish();
        } else if (type.equals(AdDispatcher.ACTION_OPEN_URL)) {
            // finish only takes effect after onCreate returns, so the install intent still starts
            // and the app is still recorded below.
            finish();
            launchActivity(intentData);
            defaultStore = AdController.openDefaultStore(this);
            GlobalInfo globalInfo = AdController.loadGlobalInfo(AdController.openDefaultStore(this));
            // Keyed by package name; a record is created and saved only the first time, so a
            // repeat keeps the existing AppInfo.
            appInfo = globalInfo.downloadAppInfo.get(adInfo.getPackageName());
            if (appInfo == null) {
                appInfo = new AppInfo(intentData.getAdType());
                appInfo.setAdInfo(adInfo);
                globalInfo.downloadAppInfo.put(adInfo.getPackageName(), appInfo);
                AdController.saveGlobalInfo(defaultStore, globalInfo);
            }
        } else {
            if (type.equals(AdDispatcher.ACTION_OPEN_PAGE)) {
                // Action 4 is reported only for ad type 1, and only when a listener was found.
                if (intentData.getAdType() == 1 && listener != null) {
                    listener.reportAction(this, adInfo, 4, null);
                }
                String url = adInfo.getUrl();
                if (url == null) {
                    finish();
                    return;
                }
                // A url that lacks StorageKeys.httpPrefix gets it prepended, so a bare host name
                // still loads.
                if (!url.startsWith(StorageKeys.httpPrefix)) {
                    url = StorageKeys.httpPrefix + url;
                }
                LinearLayout rootView = new LinearLayout(this);
                rootView.setOrientation(LinearLayout.VERTICAL);
                rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                WebView webView = new WebView(this);
                webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                WebSettings webSetting = webView.getSettings();
                webSetting.setJavaScriptEnabled(true);
                // Page scripts can reach this activity, the ad and its listener through the name
                // StorageKeys.jsInterfaceName.
                webView.addJavascriptInterface(new JsInterface(this, adInfo, listener), StorageKeys.jsInterfaceName);
                webView.loadUrl(url);
                webView.setWebViewClient(new AdWebViewClient(this));
                webView.setDownloadListener(new AdDownloadListener(this));
                rootView.addView(webView);
                setContentView(rootView);
                // The only path that keeps the activity open, with the WebView as its content.
                return;
            }
            if (type.equals(AdDispatcher.ACTION_DOWNLOAD)) {
                finish();
                if (adInfo != null) {
                    // A click request is sent only when the intent asks for one.
                    if (intentData.isSendClick()) {
                        AdController.requestAd(this, intentData.getAdType(), adInfo, adInfo.getAdId(), 4, null);
                    }
                }
                String url = intentData.getBaseUrl();
                AdDownloadManager.getInstance(this).download(intentData.getAdType(), url, intentData.getAdInfo(), new AdListener());
                if (intentData.getAdType() == 1) {
                    // Same notification id formula as AdWebViewClient: 353453 plus the ad id.
                    NotificationHelper.cancelNotification(this, 353453 + adInfo.getAdId().intValue());
                }
            } else if (type.equals(AdDispatcher.ACTION_OTHER)) {
                finish();
            } else {
                finish();
            }
        }
    }

    private void  launchActivity(IntentData intentData) {
        startActivity(buildIntent(intentData));
    }

    private Intent buildIntent(IntentData intentData) {
      // The intent comes from the app directory carried in IntentData.
      return PackageUtils.createInstallIntent(getApplicationContext(), intentData.getAppDir());
    }

}
