package com.dortedex.bayiads.recommend.manage;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;

import java.util.List;

/**
 * Gson type for List of AppWallAdInfo, returned as ReDirector's node type.
 */
class AppWallListTypeToken extends TypeToken<List<AppWallAdInfo>> {
    final ReDirector owner;

    AppWallListTypeToken(ReDirector reDirector) {
        super();
        owner = reDirector;
    }
}
