/*
 * Maps an ad's kind to an action string and starts the activity that carries it out, packing the
 * ad into IntentData through PackageUtils.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.content.Context;

import com.dortedex.bayiads.view.builder.model.IntentData;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;

/**
 * Names the actions PA performs and picks one by the ad's kind: kind 1 opens the ad's page, kind
 * 2 downloads its app.
 */
public class AdDispatcher {

    /**
     * Extra under which PA receives its IntentData.
     */
    public static final String EXTRA_INTENT_DATA = "ad_intent_data";
    public static final String ACTION_OPEN_PAGE = "open_page";
    public static final String ACTION_DOWNLOAD = "download";
    /**
     * Offers to install the downloaded file named by the IntentData's app dir.
     */
    public static final String ACTION_OPEN_URL = "open_url";
    public static final String ACTION_OTHER = "other";

    /**
     * Kinds other than 1 and 2, such as 0 or 3, fall through to ACTION_OTHER, and adInfo must not
     * be null because getKind is called on it directly.
     */
    public static String getAction(AdInfo adInfo) {
        if (adInfo.getKind() == 1) {
            return ACTION_OPEN_PAGE;
        } else if (adInfo.getKind() == 2) {
            return ACTION_DOWNLOAD;
        }
        return ACTION_OTHER;
    }

    /**
     * Lets the ad act after its click was reported: PA opens its page or starts its download.
     */
    public static void dispatch(Context context, int adType, AdInfo adInfo) {
        // The method never branches on the kind itself, so any choice of action has to travel
        // inside the built IntentData.
        IntentData intentData = PackageUtils.buildIntentData(adType, adInfo);
        context.startActivity(PackageUtils.createActivityIntent(context, intentData));
    }
}
