/*
 * Push ad controller. init enables requests and immediately calls loadAds, whose reply reaches
 * PushLoadCallback, which calls notifyAd once per ad. notifyAd builds an activity intent from the
 * ad type and the ad, picks the app's own icon or a system fallback, and posts a notification.
 * getInstance registers one director under key 1, the value getAdType returns, so PushManager and
 * every other caller share it.
 */
package com.dortedex.bayiads.push.view;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.ads.NotificationHelper;
import com.dortedex.bayiads.view.builder.ads.PackageUtils;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

import java.lang.reflect.Type;

/**
 * Controller for push ads of type 1, held as one shared instance in the base registry. Each ad
 * it receives is posted as notification 353453 + ad id, whose tap opens PA for that ad.
 */
public class PushBusinessDirector extends AdController<AdInfo> {
    private final String TAG = PushBusinessDirector.class.getSimpleName();

    /**
     * Synchronized so two first callers cannot each create and register their own director for key
     * 1.
     */
    public static synchronized PushBusinessDirector getInstance() {
        PushBusinessDirector director = (PushBusinessDirector) getInstance(1);
        if (director == null) {
            director = new PushBusinessDirector();
            putInstance(1, director);
        }
        return director;
    }

    /**
     * Asks for the ad list, starting after the last ad shown.
     */
    public void loadAds() {
        RootNode<AdInfo> root = buildEmptyRoot(getLastAdId());
        requestNode(StorageKeys.adListRequestKey, root, new PushLoadCallback(this));
    }

    /**
     * The notification shows the app's name and recommendation; PA reports the click when it is
     * tapped.
     */
    void notifyAd(AdInfo adInfo) {
        Context context = getContext();
        Intent intent = PackageUtils.createActivityIntent(context, PackageUtils.buildIntentData(getAdType(), adInfo));
        int icon = context.getApplicationInfo().icon;
        // An app with no icon declared reports 0, which cannot serve as a notification icon, so
        // the platform's default app icon is used instead.
        if (icon == 0) {
            icon = android.R.drawable.sym_def_app_icon;
        }
        // Worked example: ad 12 gets id 353465. Each ad has its own notification, and posting the
        // same ad again replaces it. DA cancels this same id when it launches the installed app.
        NotificationHelper.showNotification(context, 353453 + adInfo.getAdId(), icon, adInfo.getAppName(),
                adInfo.getRecommend(), intent);
    }

    @Override
    public int getAdType() {
        return 1;
    }

    @Override
    public Type getNodeType() {
        return new PushListTypeToken(this).getType();
    }

    @Override
    public TypeToken<RootNode<AdInfo>> getNodeTypeToken() {
        return new PushRootNodeTypeToken(this);
    }

    @Override
    public int init(Context context, String appId) {
        int result = super.init(context, appId);
        setRequestEnabled(true);
        loadAds();
        return result;
    }
}
