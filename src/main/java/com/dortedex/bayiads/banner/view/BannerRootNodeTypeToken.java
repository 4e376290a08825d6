/*
 * Gson type token that keeps the full generic type RootNode<BannerAdInfo> at runtime, so a parse
 * can produce banner-specific nodes.
 */
package com.dortedex.bayiads.banner.view;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.ad.bean.BannerAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

class BannerRootNodeTypeToken extends TypeToken<RootNode<BannerAdInfo>> {
    final BannerBusinessDirector director;

    BannerRootNodeTypeToken(BannerBusinessDirector bannerBusinessDirector) {
        this.director = bannerBusinessDirector;
    }
}
