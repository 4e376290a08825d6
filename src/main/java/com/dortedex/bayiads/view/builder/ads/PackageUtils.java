/*
 * Helpers that work with the PackageManager and build the intents the ad flow needs.
 * getNonSystemPackages supplies the installed-app list kept in GlobalInfo, createInstallIntent
 * serves the default download listener, and buildIntentData together with createActivityIntent
 * produce the payload and the intent that ad notifications start PA with.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dortedex.bayiads.view.builder.activity.PA;
import com.dortedex.bayiads.view.builder.model.IntentData;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.text.RandomPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Installed apps, and the intents that launch an app, install an APK or open PA.
 */
public class PackageUtils {

    /**
     * One map per installed app that is not a system app, holding its package name under
     * AdStrings.packageNameKey.
     */
    public static List<Map<String, String>> getNonSystemPackages(Context context) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Flags 0 asks for no extra package details; only the package name and application info
        // are read.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // A package whose applicationInfo is null is kept; only the FLAG_SYSTEM bit excludes a
            // package.
            if (info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put(AdStrings.packageNameKey, info.packageName);
            list.add(map);
        }
        return list;
    }

    /**
     * Does nothing when the package has no launcher activity.
     */
    public static void launchPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static Intent createInstallIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file Uri is handed to the installer with the APK MIME type; NEW_TASK lets it start
        // from a non-activity context such as the download listener.
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * NEW_TASK lets a non-activity context start PA.
     */
    public static Intent createActivityIntent(Context context, IntentData intentData) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PA.class);
        // The IntentData travels as an extra under AdDispatcher.EXTRA_INTENT_DATA.
        intent.putExtra(AdDispatcher.EXTRA_INTENT_DATA, intentData);
        return intent;
    }

    /**
     * The action follows the ad's kind; the download base is the current ad server. Only a push ad
     * (type 1) has its click reported by PA.
     */
    public static IntentData buildIntentData(int adType, AdInfo adInfo) {
        IntentData intentData = new IntentData();
        intentData.setType(AdDispatcher.getAction(adInfo));
        intentData.setAdType(adType);
        intentData.setAdInfo(adInfo);
        // The base URL is read once, when the data is built, so it stays fixed in an intent that
        // is already made.
        intentData.setBaseUrl(RandomPicker.getDefault());
        intentData.setSendClick(adType == 1);
        return intentData;
    }
}
