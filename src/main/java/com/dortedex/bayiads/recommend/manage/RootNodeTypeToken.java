/*
 * Captures the generic type RootNode<AppWallAdInfo> for Gson, which TypeToken reads from this
 * subclass's superclass, and keeps the ReDirector that created it.
 */
package com.dortedex.bayiads.recommend.manage;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

/**
 * Gson type for RootNode of AppWallAdInfo, returned by ReDirector.getNodeTypeToken.
 */
class RootNodeTypeToken extends TypeToken<RootNode<AppWallAdInfo>> {
    final ReDirector owner;

    RootNodeTypeToken(ReDirector reDirector) {
        super();
        owner = reDirector;
    }
}
