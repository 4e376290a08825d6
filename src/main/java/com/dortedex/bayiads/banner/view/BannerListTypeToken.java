/*
 * Gson type token that keeps the generic type List<BannerAdInfo> at runtime, so a parse can yield
 * banner ad entries.
 */
package com.dortedex.bayiads.banner.view;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.ad.bean.BannerAdInfo;

import java.util.List;

class BannerListTypeToken extends TypeToken<List<BannerAdInfo>> {
    final BannerBusinessDirector director;

    BannerListTypeToken(BannerBusinessDirector bannerBusinessDirector) {
        this.director = bannerBusinessDirector;
    }
}
