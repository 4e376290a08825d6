/*
 * Callback contract through which the ad layer reports shows, clicks and other coded actions,
 * saves an app's details with its icon, applies server settings, passes on error text and asks for
 * closing, each with the Android context where the call needs one.
 */
package com.dortedex.bayiads.view.builder.controller.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dortedex.bayiads.view.builder.model.AppInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.SettingNode;

public interface AdCallback {
    void reportShow(Context context, int adId);

    void saveAppInfo(Context context, AppInfo appInfo, Drawable drawable);

    void reportAction(Context context, AdInfo adInfo, int code, String extra);

    void reportClick(Context context, boolean flag, AdInfo adInfo, String str, Drawable drawable, String str2, boolean secondFlag);

    void applySettings(SettingNode settingNode);

    void onError(String str);

    void close(Context context);
}
