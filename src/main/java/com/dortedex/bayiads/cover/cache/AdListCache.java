/*
 * Routes cached user info and ad lists to storage keys chosen per ad form. When the request's ad
 * form is null, each override falls back to the base handler. Otherwise it appends the form to
 * StorageKeys.userInfoKey or adListKey. So form 1 reads and writes adListKey + 1, the same key
 * FilterView reads its list from.
 */
package com.dortedex.bayiads.cover.cache;

import com.dortedex.bayiads.view.builder.ads.Logger;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.dispatch.handler.AdActionHandler;
import com.dortedex.bayiads.view.builder.dispatch.handler.RequestContext;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.UserInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

import java.util.List;

public class AdListCache extends AdActionHandler {
    private final String TAG=AdListCache.class.getSimpleName();
    @Override
    protected UserInfo getUserInfo(RequestContext requestContext) {
        Logger.log(TAG,"getUserInfoFromeCache");
        Integer adForm = requestContext.getRequestNode().getAd().getAdForm();

        UserInfo info=null ;
        // Without an ad form, the shared user info is read through AdController.
        if(adForm==null){
            info = AdController.readUserInfo(requestContext.getConfig());
        }else {
            info = requestContext.getConfig().read(StorageKeys.userInfoKey + adForm, new UserInfoTypeToken(this).getType());
            // A form with nothing stored yields a fresh UserInfo, so this branch never returns
            // null.
            if (info == null) {
                info = new UserInfo();
            }
        }
        return info;
    }

    @Override
    protected RootNode<?> loadCachedNode(RequestContext requestContext, String dictName) {
        Logger.log(TAG,"getAdListRootNodeFromeCache");
        Integer adForm = requestContext.getRequestNode().getAd().getAdForm();
        if(adForm==null){
           return super.loadCachedNode(requestContext,dictName);
        }
        // With a form set, dictName is ignored and the list key for that form is used instead.
        return super.loadCachedNode(requestContext,StorageKeys.adListKey+adForm);
    }

    @Override
    protected void saveAdList(RequestContext requestContext, RootNode<?> root, List<?> list, int expires) {
        Logger.log(TAG,"saveAdListRootNodeToCache");
        // The form comes from the root node being saved, not from the request as in the other two
        // overrides.
        Integer adForm = root.getAd().getAdForm();
        String key=StorageKeys.adListKey+adForm;
        if(adForm==null){
            super.saveAdList(requestContext,root,list, expires);
        }else {
            // Only the list is stored, under the form key, expiring after expires.
            requestContext.getConfig().putWithExpiry(key, list, expires);
        }
    }
}
