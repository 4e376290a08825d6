/*
 * Drives cover ads of type 3 in two forms: form 1 from showCover and form 2, the full cover, from
 * showFullCover. Both go through requestAd, which reads the last shown id for that form, sends an
 * empty root tagged with the form, and passes the reply to CoverAdLoadCallback with the caller's
 * listener. showAd records and reports the shown ad and, for show style 2, preloads the next ad's
 * image. removeAdAndPersist drops an ad from both forms' stored lists. init must run first, since
 * it builds activityIntent and enables requests; stop clears that state and broadcasts a close.
 */
package com.dortedex.bayiads.cover.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.cover.cache.AdListCache;
import com.dortedex.bayiads.cover.view.tableplaque.TableplaqueListener;
import com.dortedex.bayiads.view.builder.AdDataParser;
import com.dortedex.bayiads.view.builder.image.ImageLoader;
import com.dortedex.bayiads.view.builder.text.RandomPicker;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.dispatch.EventDispatcher;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.UserInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.TableplaqueAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Controller for cover ads of type 3, held as one shared instance in the base registry.
 */
public class CoverBusinessDirector extends AdController<TableplaqueAdInfo> {
    private final String TAG = CoverBusinessDirector.class.getSimpleName();
    /**
     * Launch intent aimed at CA. It is created in init and set back to null by stop.
     */
    Intent activityIntent;
    static CoverBusinessDirector instance;

    /**
     * Returns the shared type-3 director, creating and registering it on the first call. It is
     * synchronized so concurrent callers cannot create two.
     */
    public static synchronized CoverBusinessDirector getInstance() {
        CoverBusinessDirector director = (CoverBusinessDirector) getInstance(3);
        if (director == null) {
            director = new CoverBusinessDirector();
            putInstance(3, director);
        }
        return director;
    }

    /**
     * A missing entry under userInfoKey plus the form yields the lastAdId of a new UserInfo.
     */
    public int getLastAdId(int adForm) {
        // Stored per form, so the key is userInfoKey followed by the form number; form 2 reads
        // userInfoKey + "2".
        UserInfo userInfo = userStore.read(StorageKeys.userInfoKey + adForm, new DirectorTypeToken(this).getType());
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo.lastAdId;
    }

    /**
     * Always returns 0.
     */
    public int showAd(AdInfo nextAd, int adForm) {
        List<?> cachedData = userStore.read(StorageKeys.adListKey + adForm, AdDataParser.getListType(getAdTypeValue()));
        updateNextRequestAdId(nextAd, cachedData);
        // The key form here is the ad's show style, not the adForm argument.
        saveLastAdId(nextAd.getAdId(), ((TableplaqueAdInfo) nextAd).getShowStyle());
        reportAction(getContext(), nextAd, 3, null);
        // Casts nextAd, so a plain AdInfo passed here throws ClassCastException. The preload
        // itself acts only for show style 2.
        loadPlaqueImage((TableplaqueAdInfo) nextAd);
        return 0;
    }

    public void saveLastAdId(int lastAdId, int adForm) {
        // Starts from the user info held in business info, not from the stored per-form copy. The
        // saved record therefore carries its other fields along, with only lastAdId changed.
        UserInfo user = getBusinessInfo().getUserInfo();
        user.lastAdId = lastAdId;
        userStore.put(StorageKeys.userInfoKey + adForm, user);
    }

    /**
     * Does nothing until the user store exists. The request carries the last shown id and is
     * tagged with the form, so AdListCache uses that form's cache.
     */
    public synchronized void requestAd(int adForm, TableplaqueListener callback) {
        if (userStore != null) {
            int lastAdId = getLastAdId(adForm);
            RootNode<TableplaqueAdInfo> node = buildEmptyRoot(lastAdId);
            node.getAd().setAdForm(adForm);
            requestNode(StorageKeys.adListRequestKey, node, new CoverAdLoadCallback(this, callback));
        }
    }

    /**
     * Installs AdListCache so this controller keeps user info and lists per form.
     */
    @Override
    protected void registerInterceptor(EventDispatcher dispatcher) {
        dispatcher.dispatch(new AdListCache());
    }

    /**
     * Only for show style 2. It finds the ad after this one in form 2's list and preloads its
     * image; an ad with no image URL is removed from both lists instead.
     */
    void loadPlaqueImage(TableplaqueAdInfo ad) {
        if (ad.getShowStyle()==2){
            // Always reads form 2's list, matching the show style check above.
            List<?> cachedData = userStore.read(StorageKeys.adListKey + "2", AdDataParser.getListType(getAdTypeValue()));
            // When getNextAd returns null, nothing is preloaded and no list is changed.
            TableplaqueAdInfo next = (TableplaqueAdInfo) getNextAd(userStore, cachedData, ad.getAdId());
            if (next != null) {
                String imageUrl = next.getTablePlaqueImg();
                if (TextUtils.isEmpty(imageUrl)) {
                    removeAdAndPersist(next.getAdId());
                } else {
                    // pickRandom chooses one entry from the image field to load, and the result
                    // goes to ImageLoadCallback.
                    ImageLoader.getInstance().loadImage(getContext(), getBaseUrl(), RandomPicker.pickRandom(imageUrl),
                            new ImageLoadCallback(this));
                }
            }
        }
    }

    /**
     * Clears the shared instance field and the launch intent, then closes any open cover. Always
     * returns 0.
     */
    @Override
    public int stop() {
        // Base teardown runs first. If it leaves no context, sendCloseBroadcast sends nothing and
        // still returns 0.
        super.stop();
        instance = null;
        activityIntent = null;
        return sendCloseBroadcast();
    }

    /**
     * Removes the ad from the lists of forms 1 and 2, rewriting each with the configured cache
     * time.
     */
    @Override
    public void removeAdAndPersist(int adId) {
        // Forms 1 and 2 are fixed here, so a removed ad disappears from both lists, whichever one
        // held it.
        int[] types = new int[]{1, 2};
        for (int type : types) {
            String storageKey = StorageKeys.adListKey + type;
            List<?> list = userStore.read(storageKey, AdDataParser.getListType(getAdTypeValue()));
            // The cache time is text; an empty or non-numeric value gives 0.
            int cacheExpires = getCacheExpires();
            List<?> updated = removeAdById(list, adId);
            // Each list is written back even when it held no ad with this id.
            userStore.saveDurable(storageKey, updated, cacheExpires);
        }
    }

    @Override
    public int getAdType() {
        return 3;
    }


    @Override
    public Type getNodeType() {
        return new AdInfoListType(this).getType();
    }

    @Override
    public TypeToken<RootNode<TableplaqueAdInfo>> getNodeTypeToken() {
        return new AdNodeType(this);
    }

    public void showCover() {
        // Form 1 goes with DirectLaunchListener. Nothing is requested until userStore exists.
        requestAd(1, new DirectLaunchListener(this));
    }

    public void showFullCover() {
        requestAd(2, new FullCoverLaunchListener(this));
    }

    /**
     * Sends nothing before a context is set; always returns 0.
     */
    public int sendCloseBroadcast() {
        if (getContext() != null)
            getContext().sendBroadcast(new Intent(StorageKeys.closeAction));
        return 0;
    }

    @Override
    public int init(Context context, String appId) {
        // The launch listeners use activityIntent, so init must run before any cover is shown.
        int result = super.init(context, appId);
        activityIntent = new Intent();
        activityIntent.setClass(context, CA.class);
        setRequestEnabled(true);
        return result;
    }
}
