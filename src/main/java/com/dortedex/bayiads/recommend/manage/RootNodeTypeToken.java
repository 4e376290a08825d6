package com.dortedex.bayiads.recommend.manage;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

/**
 * Gson type for RootNode of AppWallAdInfo, returned by ReDictory.getNodeTypeToken.
 */
class RootNodeTypeToken extends TypeToken<RootNode<AppWallAdInfo>> {
    final ReDictory owner;

    RootNodeTypeToken(ReDictory reDictory) {
        super();
        owner = reDictory;
    }
}
