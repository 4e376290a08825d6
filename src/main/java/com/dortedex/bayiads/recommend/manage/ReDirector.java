/*
 * App wall controller of type 5. createView and createInitializedView build Rview widgets on the
 * director's context. loadAds sends list requests through the AppWallNodeBuilder that
 * registerInterceptor installs, onAdClick reports clicks with a no-op callback, and openAppWall
 * starts the wall activity. Every path assumes the one shared instance from getInstance, with a
 * context set by init or initStores.
 */
package com.dortedex.bayiads.recommend.manage;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.recommend.nodes.AppWallNodeBuilder;
import com.dortedex.bayiads.recommend.util.IntentFactory;
import com.dortedex.bayiads.recommend.view.Rview;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.dispatch.EventDispatcher;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResponseListener;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;
import com.dortedex.bayiads.view.builder.model.ad.node.SettingNode;

import java.lang.reflect.Type;

/**
 * @ClassName: ReDirector
 * @PackageName: com.dortedex.bayiads.recommend.manage
 * Describe: 广告数据管理
 */
public class ReDirector extends AdController<AppWallAdInfo> {

    private static String TAG = ReDirector.class.getName();

    /**
     * 获取类型5对应的 ReDirector 单例对象，不存在时创建并登记
     *
     * @return  返回 ReDirector 单例对象
     */
    public static synchronized ReDirector getInstance() {
        // Registered under key 5, the same value getAdType returns. synchronized, so concurrent
        // first calls share one instance.
        ReDirector current = (ReDirector) getInstance(5);
        if (current == null) {
            current = new ReDirector();
            putInstance(5, current);
        }
        return current;
    }

    /**
     * requestAdType and recommendType are passed to Rview unchanged.
     */
    public Rview createView(int requestAdType, int recommendType) {
        // Throws when init has not supplied a context.
        if (getContext() == null) {
            throw new NullPointerException(
                    "Before using this API calls ReManage.init(context,appKey)");
        }
        return new Rview(getContext(), requestAdType, recommendType);
    }

    /**
     * 未初始化时先使用传入的context初始化
     */
    public Rview createInitializedView(Context context, int adType, int autoload) {
        // The passed context is used only when none is set yet.
        if(getContext() == null) {
            // Goes through the shared instance, which is this same director whenever callers
            // obtained it via getInstance.
            ReDirector.getInstance().initStores(context);
        }
        return new Rview(getContext(), adType, autoload);
    }

    public void loadAds(int adKey, int nodeType, ResponseListener handler) {
        // adKey serves as both the root key and the start id that trims the cached list. nodeType
        // is sent as the count field.
        RootNode<AppWallAdInfo> rootNode = buildEmptyRoot(adKey);
        // Worked example: adKey 20 and nodeType 10 give a root built for 20, with startId 20 and
        // count 10.
        rootNode.getAd().setStartId(Integer.valueOf(adKey));
        rootNode.getAd().setCount(Integer.valueOf(nodeType));
        // The caller's handler receives the reply directly; no wrapper callback is added here.
        requestNodeWithFlag(StorageKeys.adListRequestKey, rootNode, handler,
                false);
    }


    @Override
    protected void registerInterceptor(EventDispatcher dispatcher) {
        // Adds AppWallNodeBuilder so this controller's requests go through the cache load and
        // save.
        dispatcher.dispatch(new AppWallNodeBuilder());
    }


    @Override
    public void applySettings(SettingNode settings) {
        super.applySettings(settings);
    }

    @Override
    public void onAdClick(AdInfo ad) {
        // Click reports carry the ad id, type 4 and the package name. Their result is ignored.
        RootNode<AppWallAdInfo> rootNode = buildRootNode(ad.getAdId(),
                4, ad.getPackageName());
        // A listener is still supplied, even though its result is dropped.
        ResponseListener handler = new NoOpAppWallCallback(this);
        requestNodeWithFlag(StorageKeys.actionReportKey, rootNode,
                handler, false);

    }

    @Override
    public int getAdType() {
        // Must stay equal to the instance key used in getInstance.
        return 5;
    }

    @Override
    public Type getNodeType() {
        // AppWallNodeBuilder uses this type to read cached lists, and it casts them to List of
        // AppWallAdInfo.
        return new AppWallListTypeToken(this).getType();
    }

    @Override
    public TypeToken<RootNode<AppWallAdInfo>> getNodeTypeToken() {
        // A new token is made on every call; Gson reads RootNode<AppWallAdInfo> from its
        // superclass.
        return new RootNodeTypeToken(this);
    }

    public void openAppWall() {
        // The wall opens only when isRequestEnabled() returns true and a context is set.
        if (!isRequestEnabled()) {
            return;
        }
        Context context = getContext();
        // The context is checked only after the enabled flag, so a disabled director returns
        // without reading it.
        if (context == null) {
            return;
        }
        Intent intent = IntentFactory.createAppWallIntent(context);
        getContext().startActivity(intent);
    }

    @Override
    public int init(Context context, String clientId) {
        return super.init(context, clientId);
    }

}
