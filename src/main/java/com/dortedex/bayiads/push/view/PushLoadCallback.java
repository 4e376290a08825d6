/*
 * Receives the push list reply started by loadAds and hands each ad to notifyAd in list order, so
 * n ads give n notifications.
 */
package com.dortedex.bayiads.push.view;

import com.dortedex.bayiads.view.builder.dispatch.handler.ResponseListener;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

import java.util.List;

/**
 * Handles the push response by posting one notification per ad.
 */
class PushLoadCallback implements ResponseListener {
    final PushBusinessDirector director;

    PushLoadCallback(PushBusinessDirector pushBusinessDirector) {
        this.director = pushBusinessDirector;
    }

    @Override
    public void onResult(ResultInfo resultInfo, RootNode<?> rootNode, RootNode<?> result) {
        // Without a context there is nowhere to post, and an empty result has nothing to post.
        if (director.getContext() == null || director.isNodeEmpty(result)) {
            return;
        }
        List<?> ads = result.getAd().getAdList();
        for (int i = 0; i < ads.size(); i++) {
            // Every element is cast to AdInfo. Notification ids depend on the ad id, so one ad
            // replaces another's notification only when their ids repeat.
            director.notifyAd((AdInfo) ads.get(i));
        }
    }
}
