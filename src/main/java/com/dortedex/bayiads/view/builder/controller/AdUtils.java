/*
 * Reads one ad type's list out of a controller's settings cache. It uses the shared ad-list store
 * key and the list type that AdDataParser gives for that ad type.
 */
package com.dortedex.bayiads.view.builder.controller;

import com.dortedex.bayiads.view.builder.AdDataParser;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.storage.SettingCache;

import java.util.List;

/**
 * Reads of a controller's store.
 */
public class AdUtils {

    /**
     * The fresh ad list of the type kept in store; null when none is kept or it has expired.
     */
    public static List<AdInfo> getAdList(SettingCache store, int adType) {
        // The key is the plain adListKey for every ad type, so the ad type reaches the store only
        // through the list type from AdDataParser.
        return store.read(StorageKeys.adListKey, AdDataParser.getListType(adType));
    }
}
