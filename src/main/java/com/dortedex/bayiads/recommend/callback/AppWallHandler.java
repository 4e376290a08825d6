/*
 * Requests app-wall ads through ReDirector and reports each reply to the caller's Handler as one
 * Message. loadAds stores the Handler and the bound flag in the shared instance before the request
 * goes out. onResult reads both when the reply arrives, so it depends on loadAds having run and
 * uses the flag of the latest call. The bound flag picks between two sets of message codes.
 */
package com.dortedex.bayiads.recommend.callback;

import android.os.Handler;
import android.os.Message;

import com.dortedex.bayiads.recommend.manage.ReDirector;
import com.dortedex.bayiads.recommend.util.AppWallSelector;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResponseListener;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

import java.util.List;

/**
 * @ClassName: AppWallHandler
 * @PackageName: com.dortedex.bayiads.recommend.callback
 * Describe: 广告结果回调
 */
public class AppWallHandler implements ResponseListener {
    private static final String TAG = AppWallHandler.class.getName();

    private boolean bound;

    private Handler handler;

    private AppWallHandler() {
    }

    private static AppWallHandler instance;

    public static AppWallHandler getInstance() {
        if (instance == null) {
            synchronized (AppWallDedupHandler.class) {
                if (instance == null) {
                    instance = new AppWallHandler();
                }
            }
        }
        return instance;
    }

    private void setHandler(Handler handler) {
        this.handler = handler;
    }

    // bound决定回调结果发送的消息类型
    public synchronized void loadAds(int adId, boolean isBoundPage, Handler handler) {
        setHandler(handler);
        this.bound = isBoundPage;
        ReDirector.getInstance().loadAds(adId, 0, this);
    }

    private boolean isEmpty(RootNode<?> rootNode) {
        if (rootNode == null || rootNode.getAd() == null
                || rootNode.getAd().getAdList() == null
                || rootNode.getAd().getAdList().size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResult(ResultInfo result, RootNode<?> request,
                         RootNode<?> resp) {
        // A failed or empty reply gives 4100 when bound and 4098 otherwise. A non-empty reply
        // gives 4099 or 4097, with the ad list in obj and the count in arg1.
        Message msg = handler.obtainMessage();
        if (result == null || result.code != 200) {
            if (bound) {
                msg.what = 4100;
            } else {
                msg.what = 4098;
            }
        } else {
            if (isEmpty(resp)) {
                if (bound) {
                    msg.what = 4100;
                } else {
                    msg.what = 4098;
                }
            } else {
                List<?> adArrayList = resp.getAd().getAdList();
                if (bound) {
                    msg.what = 4099;
                } else {
                    msg.what = 4097;
                }
                // getDefaultList calls filterAndSort with sort false, which returns the same list
                // object, so obj holds the reply's full list unchanged.
                List<AppWallAdInfo> list = AppWallSelector.getDefaultList((List<AppWallAdInfo>) adArrayList);
                // A null count is sent as 0; a count of 25 gives arg1 = 25.
                msg.arg1 = resp.getAd().getCount() == null ? 0 : resp.getAd().getCount();
                msg.obj = list;
            }
        }
        handler.sendMessage(msg);
    }
}
