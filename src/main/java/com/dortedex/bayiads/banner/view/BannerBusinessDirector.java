/*
 * Keeps one shared banner controller of ad type 2 and the single BaseBannerView it currently
 * drives. Callers get it from getInstance and give it a container with attachTo, which swaps in a
 * fresh view and turns requests on. Later, stop destroys that view before the base teardown runs.
 * Gson gets the response types from the two TypeToken subclasses returned by getNodeType and
 * getNodeTypeToken.
 */
package com.dortedex.bayiads.banner.view;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.model.ad.bean.BannerAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

import java.lang.reflect.Type;

/**
 * Banner controller. One instance is kept under key 2, matching getAdType(), so every caller
 * shares the same director and its current view.
 */
public class BannerBusinessDirector extends AdController<BannerAdInfo> {
    private final String tag2 = BannerBusinessDirector.class.getSimpleName();

    /**
     * Null until the first attachTo, so both attachTo and stop check it before calling destroy.
     */
    private BaseBannerView bannerView;

    public static long lastShowTime = 0;

    /**
     * Synchronized so two first callers cannot each create and register their own director for key
     * 2.
     */
    public static synchronized BannerBusinessDirector getInstance() {
        BannerBusinessDirector director = (BannerBusinessDirector) getInstance(2);
        if (director == null) {
            director = new BannerBusinessDirector();
            putInstance(2, director);
        }
        return director;
    }

    /**
     * Stops the previous banner view, clears the container so it holds only the new one, then
     * enables requests.
     */
    public void attachTo(ViewGroup viewGroup) {
        if (bannerView != null) {
            bannerView.destroy();
        }
        // Built on the application context rather than the container's own. A context must already
        // be set, because getContext() is dereferenced here.
        bannerView = new BaseBannerView(getContext().getApplicationContext(), viewGroup);
        viewGroup.removeAllViews();
        viewGroup.addView(bannerView);
        setRequestEnabled(true);

    }


    @Override
    public int stop() {
        // Stops the current banner's refresh loop before the base teardown runs.
        if (bannerView != null) {
            bannerView.destroy();
        }
        return super.stop();
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public Type getNodeType() {
        return new BannerListTypeToken(this).getType();
    }

    @Override
    public TypeToken<RootNode<BannerAdInfo>> getNodeTypeToken() {
        return new BannerRootNodeTypeToken(this);
    }

    @Override
    public int init(Context context, String str) {
        return super.init(context, str);
    }

}
