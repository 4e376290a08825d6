/*
 * Static helpers that map an ad type number to its bean class, then build Gson types and request
 * nodes from that class. getListType and getNodeType parameterize List and RootNode with the class
 * at run time, so callers such as CoverBusinessDirector can read stored lists without a TypeToken
 * subclass. buildDeviceNode collects the device and app fields for a request, and a flag adds a
 * larger set.
 */
package com.dortedex.bayiads.view.builder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.BannerAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.TableplaqueAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.ActionNode;
import com.dortedex.bayiads.view.builder.model.ad.node.DeviceNode;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

/**
 * Gson types and empty nodes per ad type: 2 banner, 3 cover, 5 app wall; any other type (1 push)
 * uses the plain AdInfo.
 */
public class AdDataParser {

    private static Class<? extends AdInfo> getAdClass(int adType) {
        switch (adType) {
            case 2:
                return BannerAdInfo.class;
            case 3:
                return TableplaqueAdInfo.class;
            case 5:
                return AppWallAdInfo.class;
            default:
                return AdInfo.class;
        }
    }

    /**
     * The type of a stored ad list of this ad type.
     */
    public static Type getListType(int adType) {
        // Worked example: type 3 gives List<TableplaqueAdInfo>, while type 1 or any unknown number
        // gives List<AdInfo>.
        return TypeToken.getParameterized(List.class, getAdClass(adType)).getType();
    }

    /**
     * The type of a reply's root node for this ad type.
     */
    public static Type getNodeType(int adType) {
        return TypeToken.getParameterized(RootNode.class, getAdClass(adType)).getType();
    }

    /**
     * A root node with an empty ad node of this ad type.
     */
    public static <T> RootNode<T> createRootNode(int adType) {
        RootNode<T> root = new RootNode<>();
        // T is not checked against adType, so the caller must choose a T that matches the type it
        // passes.
        root.createAd().setAdType(adType);
        return root;
    }

    public static ActionNode createActionNode() {
        return new ActionNode();
    }

    /**
     * The device node for appKey (the app id given to init). With full set it also carries the
     * device's model, language, country and screen size.
     */
    public static DeviceNode buildDeviceNode(Context context, String appKey, boolean full) {
        DeviceNode node = new DeviceNode();
        node.setAppKey(appKey);
        node.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        node.setPackageName(context.getPackageName());
        try {
            node.setAppVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup sends version code 0 instead of failing the whole node.
            node.setAppVersionCode(0);
        }
        node.setSdkVersion(Build.VERSION.SDK_INT);
        node.setOsVersion(Build.VERSION.RELEASE);
        // Without full, the node holds only the app and OS fields set above.
        if (full) {
            node.setModel(Build.MODEL);
            node.setBrand(Build.BRAND);
            node.setLanguage(Locale.getDefault().getLanguage());
            node.setCountry(Locale.getDefault().getCountry());
            // Pixel sizes taken from the current display metrics, so they follow the orientation
            // at the moment of the call.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            node.setScreenWidth(metrics.widthPixels);
            node.setScreenHeight(metrics.heightPixels);
        }
        return node;
    }
}
