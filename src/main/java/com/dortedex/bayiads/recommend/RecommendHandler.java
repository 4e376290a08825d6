/*
 * Turns each message into a call on the owning RLA, choosing the method by msg.what. Each payload
 * is cast to an ad list, and arg1 carries the noMore flag for codes 4097 and 4099; unknown codes
 * are ignored.
 */
package com.dortedex.bayiads.recommend;

import android.os.Handler;
import android.os.Message;

import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;

import java.util.List;

class RecommendHandler extends Handler {
    final RLA owner;


    RecommendHandler(RLA activity) {
        owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4097:
                // Messages are handled on the Looper of the thread that built this handler, so the
                // view updates run there.
                owner.showItems((List<AppWallAdInfo>) msg.obj, msg.arg1);
                break;
            case 4098:
                owner.showLoadFailure((List<AppWallAdInfo>) msg.obj);
                break;
            case 4099:
                owner.appendItems((List<AppWallAdInfo>) msg.obj, msg.arg1);
                break;
            case 4100:
                owner.finishLoadMore((List<AppWallAdInfo>) msg.obj);
                break;
            case 4101:
                owner.showEmpty((List<AppWallAdInfo>) msg.obj);
                break;
            default:
                break;
        }
    }

}
