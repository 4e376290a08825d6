package com.dortedex.bayiads.recommend.manage;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;

import java.util.List;

/**
 * Gson type for List of AppWallAdInfo, returned as ReDictory's node type.
 */
class AppWallListTypeToken extends TypeToken<List<AppWallAdInfo>> {
    final ReDictory owner;

    AppWallListTypeToken(ReDictory reDictory) {
        super();
        owner = reDictory;
    }
}
