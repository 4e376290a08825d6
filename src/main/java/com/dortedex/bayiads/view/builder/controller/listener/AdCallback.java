package com.dortedex.bayiads.view.builder.controller.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dortedex.bayiads.view.builder.model.AppInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.SettingNode;

public interface AdCallback {
    void showBanner(Context context, int i);

    void showAppInfo(Context context, AppInfo appInfo, Drawable drawable);

    void showAd(Context context, AdInfo adInfo, int i, String str);

    void showAdWithDetails(Context context, boolean flag, AdInfo adInfo, String str, Drawable drawable, String str2, boolean secondFlag);

    void applySettings(SettingNode settingNode);

    void onError(String str);

    void close(Context context);
}
