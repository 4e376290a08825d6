/*
 * Reads and writes the app-wall ad list in the cache store of a request's AdController. Ads of
 * type 1 are kept as one list under LATEST_LIST_KEY, which each save replaces. Other types are
 * appended under CACHED_LIST_KEY, and each append also stores the last ad's id and the reply's
 * count. loadCachedNode rebuilds a RootNode from the stored list for the requested type,
 * optionally starting after a given ad id, and attaches the stored count.
 */
package com.dortedex.bayiads.recommend.nodes;

import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.dispatch.handler.AdActionHandler;
import com.dortedex.bayiads.view.builder.dispatch.handler.RequestContext;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AppWallNodeBuilder
 * @PackageName: com.dortedex.bayiads.recommend.nodes
 * Describe:  应用墙广告列表的本地缓存读写
 */
public class AppWallNodeBuilder extends AdActionHandler {
    private static String TAG = AppWallNodeBuilder.class.getName();


    @Override
    protected RootNode<?> loadCachedNode(RequestContext requestContext, String json) {
        if (requestContext.getCache() == null) //如果当前操作的AC为空
        {
            return null;
        }
        RootNode<?> rootNode = null;
        rootNode = requestContext.getRequestNode();//获取当前请求上下文定义的RootNode
        AdController<?> adController = requestContext.getCache();//获取当前请求上下文对应的AC

        if (rootNode == null)//如果当前请求上下文定义的RootNode为空 返回null
        {
            return null;
        }
        if (rootNode.getAd() == null || rootNode.getAd().getType() == null ||
                rootNode.getAd().getStartId() == null)//广告参数对象、广告类型和开始ID 必须不为空    否则返回空
        {
            return null;
        }
        // A new RootNode is returned, so the request node is left as it was; the list and count
        // below are written into tmp's own ad.
        RootNode<?> tmp = new RootNode<>();
        tmp.createAd(); //重新创建ad对象
        int type = rootNode.getAd().getType();//从默认的RootNode中获取当前广告的类型
        int id = rootNode.getAd().getStartId();//获取当前缓存的Id
        List<?> ads = new ArrayList<>();
        switch (type)
        {
            case 1: //类型1 返回整体替换存储的广告列表
                ads = loadAdList(adController);
                break;
            default://其它类型 返回追加存储的广告列表
                ads = loadCachedList(adController);
                break;
        }
        if (ads == null || ads.size() == 0)// 如果广告为空 或者数量为0 返回null
        {
            return null;
        }
        if (id == 0) // 如果当前的广告id 等于0
        {
            tmp.getAd().setAdList(ads);//将返回 广告列表设置到   新的广告参数对象中
        } else//否则 依次取出对应的广告
        {
            // Stored ids 3, 5, 8, 10 with start id 5 give 8 and 10. Start id 10, or an id not in
            // the list, leaves tempList empty, and the method returns null. The start ad itself is
            // left out because catched is set only after the add check.
            List<AppWallAdInfo> tempList = new ArrayList<>();
            boolean catched = false;//开始ID对应的广告之后的广告从该广告开始记录
            for (int i = 0; i < ads.size(); i++)//从第一个开始遍历返回的广告列表
            {
                if (catched == true)//截取开始id之后的广告
                {
                    tempList.add((AppWallAdInfo) ads.get(i));
                }
                if (((AppWallAdInfo) ads.get(i)).getAdId() == id)//如果当前广告id 等于开始id
                {
                    catched = true;
                }
            }
            if (tempList.size() == 0)//如果返回广告数量为0
            {
                return null;//设置返回为空
            }
            ads = tempList;//赋值处理后的广告给ads
            tmp.getAd().setAdList(ads);//设置新的广告参数对象中广告列表
        }
        // saveList writes no count, so for type 1 this is whatever the last append stored, or 0 if
        // none was stored.
        tmp.getAd().setCachedCount(Integer.valueOf(loadCount(adController)));//设置存储的广告总数量
        return tmp;
    }


    @Override
    protected void saveAdList(RequestContext req,
                          RootNode<?> rootNode, List<?> adInfos,
                          int expires) {
        // Nothing is stored without a cache or when the reply has no ads; the type in the reply's
        // ad then chooses replace or append.
        if (req.getCache() == null) {
            return;
        }
        AdController<?> adController = req.getCache();
        if (isEmpty(rootNode)) {
            return;
        }
        int type = rootNode.getAd().getType();
        switch (type) {
            case 1:
                saveList(adController,rootNode, expires);
                break;
            default:
                mergeList(adController,rootNode, expires);
                break;
        }
    }

    @Override
    protected boolean isEnabled() {
        // Always false, for the AdActionHandler base to read.
        return false;
    }

    /**
     * 获取类型1的广告列表
     */
    private List<AppWallAdInfo> loadAdList(AdController<?> adController) {
        return adController.userStore.read(AdStrings.LATEST_LIST_KEY,
                adController.getNodeType());
    }

    /**
     * 存储最新广告列表 替换原有列表
     */
    private void saveList(AdController<?> adController,RootNode<?> rootNode, int expires) {
        // Replaces the whole type 1 list and sets its expiry; no last id or count is written.
        adController.userStore.putWithExpiry(AdStrings.LATEST_LIST_KEY,
                rootNode.getAd().getAdList(), expires);
    }

    /**
     * 判断广告是否为空
     */
    private boolean isEmpty(RootNode<?> rootNode) {
        if (rootNode == null || rootNode.getAd() == null
                || rootNode.getAd().getAdList() == null
                || rootNode.getAd().getAdList().size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取其它类型广告列表 默认类型
     */
    private List<AppWallAdInfo> loadCachedList(AdController<?> adController) {
        return adController.userStore.read(AdStrings.CACHED_LIST_KEY,
                adController.getNodeType());
    }

    /**
     * 存储广告总数量
     */
    private void saveCount(AdController<?> adController, int count) {
        // The key is COUNT_KEY_PREFIX joined to LAST_ID_KEY, the same key loadCount reads.
        adController.userStore.put(AdStrings.COUNT_KEY_PREFIX
                + AdStrings.LAST_ID_KEY, count);
    }

    /**
     * 存储最后一条广告的ID
     */
    private void saveLastId(AdController<?> adController, int id) {
        // Stores the id as an Integer under LAST_ID_KEY, then reads that key back with
        // IndexTypeToken.
        adController.userStore.put(AdStrings.LAST_ID_KEY,
                Integer.valueOf(id));
        adController.userStore.read(AdStrings.LAST_ID_KEY, new IndexTypeToken(this).getType());
    }


    /**
     * 将新返回的广告追加到缓存列表中并存储
     */
    private void mergeList(AdController<?> adController,
                           RootNode<?> rootNode, int expires) {
        // Local ids 1, 2 plus remote ids 3, 4 are saved as 1, 2, 3, 4, and 4 becomes the stored
        // last id.
        List<AppWallAdInfo> local = loadCachedList(adController);
        List<?> remote = rootNode.getAd().getAdList();
        if (remote == null || remote.size() == 0) {
            return;
        }

        // An absent or empty local list is replaced by the remote list through putWithExpiry.
        // Otherwise, the joined list is written through saveDurable. Both writes use the same
        // expiry.
        if (local == null || local.size() == 0) {
            adController.userStore.putWithExpiry(AdStrings.CACHED_LIST_KEY,
                    rootNode.getAd().getAdList(), expires);
        } else {
            local.addAll((List<AppWallAdInfo>) remote);
            adController.userStore.saveDurable(AdStrings.CACHED_LIST_KEY,
                    local, expires);
        }
        // The last id and the count come from the new reply only, not from the merged list.
        int lastIndex = remote.size() - 1;
        saveLastId(adController, ((AppWallAdInfo) remote.get(lastIndex)).getAdId());
        saveCount(adController, rootNode.getAd().getCount());
    }

    private int loadCount(AdController<?> adController) {
        Integer it = adController.userStore.read(AdStrings.COUNT_KEY_PREFIX
                + AdStrings.LAST_ID_KEY, new CountTypeToken(this).getType());
        // No stored count reads as 0.
        if (it == null) {
            return 0;
        } else {
            return it.intValue();
        }
    }

}
