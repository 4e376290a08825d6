/*
 * Loads app-wall ads through ReDirector. When the reply arrives, it drops ads whose package name
 * matches an installed non-system package, passes the rest to AppWallSelector, and posts the
 * outcome to the caller's Handler. loadAds stores the Handler, limit and excluded id in fields of
 * one shared instance. onResult reads those fields when the reply comes back, so it relies on
 * loadAds having run first and uses the values of the most recent call.
 */
package com.dortedex.bayiads.recommend.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dortedex.bayiads.recommend.manage.ReDirector;
import com.dortedex.bayiads.recommend.util.AppWallSelector;
import com.dortedex.bayiads.view.builder.ads.PackageUtils;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResponseListener;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: AppWallDedupHandler
 * @PackageName: com.dortedex.bayiads.recommend.callback
 * Describe: 广告去重回调
 */

public class AppWallDedupHandler implements ResponseListener {
    private static final String TAG = AppWallDedupHandler.class.getName();

    private Context context;

    private int excludeId;

    private int limit;

    private Handler handler;

    private AppWallDedupHandler(Context context) {
        this.context = context;
    }

    private static AppWallDedupHandler instance;

    /**
     * Returns the one shared instance; the Context from the first call is kept and later Context
     * arguments are ignored.
     */
    public static AppWallDedupHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (AppWallDedupHandler.class) {
                if (instance == null) {
                    instance = new AppWallDedupHandler(context);
                }
            }
        }
        return instance;
    }

    private void setHandler(Handler handler) {
        this.handler = handler;
    }

    // 移除包名已出现在本机包列表中的广告
    private void removeExisting(List<AppWallAdInfo> list) {
        // Each ad is compared with every value of every map from getNonSystemPackages.
        // TextUtils.equals treats two nulls as equal, so an ad without a package name is removed
        // if any map holds a null value. After a removal, continue outer moves to the next ad,
        // since a second iterator.remove for the same ad would throw IllegalStateException.
        List<Map<String, String>> pkgList = PackageUtils.getNonSystemPackages(context);
        Iterator<AppWallAdInfo> iterator = list.iterator();
        outer:
        while (iterator.hasNext()) {
            AppWallAdInfo wall = iterator.next();
            String adPackage = wall.getPackageName();
            for (int i = 0; i < pkgList.size(); i++) {
                for (Iterator<String> iterator1 = pkgList.get(i).keySet()
                        .iterator(); iterator1.hasNext(); ) {
                    String installedPackage = pkgList.get(i).get(iterator1.next());
                    if (TextUtils.equals(adPackage, installedPackage)) {
                        iterator.remove();
                        continue outer;
                    }
                }
            }
        }
    }

    /**
     * Synchronized so the Handler, limit and exclude id are stored together; the request goes out
     * with id 0 and the given page, with this object as listener.
     */
    public synchronized void loadAds(int limit, int excludeId, int page, Handler handler) {
        setHandler(handler);
        this.excludeId = excludeId;
        this.limit = limit;
        ReDirector.getInstance().loadAds(0, page, this);
    }


    @Override
    public void onResult(ResultInfo result, RootNode<?> request,
                         RootNode<?> resp) {
        // One message is sent per result. what is 402 on a failed result, an empty reply or
        // nothing left after filtering; otherwise it is 401 with the filtered list in obj.
        Message msg = handler.obtainMessage();
        if (result == null || result.code != 200) {
            msg.what = 402;
        } else {
            if (resp == null || resp.getAd() == null
                    || resp.getAd().getAdList() == null
                    || resp.getAd().getAdList().size() == 0) {
                msg.what = 402;
            } else {
                // Installed apps are removed from a copy of the list before the cap of 4.
                List<AppWallAdInfo> selected = new ArrayList<AppWallAdInfo>(
                        (List<AppWallAdInfo>) resp.getAd().getAdList());
                this.removeExisting(selected);
                // With sort true, the ad whose id equals excludeId is skipped, at most four others
                // are kept in list order, and they are then ordered by recommendation level.
                selected = AppWallSelector.filterAndSort(selected, limit,
                        excludeId, true);
                if (selected.size() == 0) {
                    msg.what = 402;
                } else {
                    msg.what = 401;
                    msg.obj = selected;
                }
            }
        }
        handler.sendMessage(msg);
    }
}
