/*
 * Handles the response of an ad request. It reports the response to the listener, takes the first
 * ad of the new node, and either reports that the ad has no image or starts loading one image.
 * DrawableLoadCallback later passes the loaded drawable on to the same listener.
 */
package com.dortedex.bayiads.cover.view;

import android.text.TextUtils;

import com.dortedex.bayiads.cover.view.tableplaque.TableplaqueListener;
import com.dortedex.bayiads.view.builder.image.ImageLoader;
import com.dortedex.bayiads.view.builder.text.RandomPicker;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResponseListener;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.TableplaqueAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

class CoverAdLoadCallback implements ResponseListener {
   final CoverBusinessDirector director;

   final TableplaqueListener listener;

   CoverAdLoadCallback(CoverBusinessDirector director, TableplaqueListener listener) {
      this.director = director;
      this.listener = listener;
   }

   @Override
   public void onResult(ResultInfo ri, RootNode<?> originalNode, RootNode<?> newNode) {
      // Drops the result when the director has no context, so the listener hears nothing, not even
      // onResponse.
      if (director.getContext() == null) {
         return;
      }
      listener.onResponse(ri);
      if (director.isNodeEmpty(newNode)) {
         listener.onNoAd(ri);
         return;
      }
      // Only the first ad in the node's list is used; any later ads in it are ignored here.
      TableplaqueAdInfo adInfo = (TableplaqueAdInfo) newNode.getAd().getAdList().get(0);
      String urls = adInfo.getTablePlaqueImg();
      if (TextUtils.isEmpty(urls)) {
         listener.onAdWithoutImage(adInfo);
         // After the listener is told, the ad's id is passed to director.removeAdAndPersist.
         director.removeAdAndPersist(adInfo.getAdId().intValue());
      } else {
         // RandomPicker.pickRandom chooses the URL to load from the image string, and the load
         // resolves it against the director's base URL.
         String url = RandomPicker.pickRandom(urls);
         ImageLoader.getInstance().loadImage(director.getContext(), director.getBaseUrl(), url, new DrawableLoadCallback(
            this, ri, adInfo));
      }
   }
}
