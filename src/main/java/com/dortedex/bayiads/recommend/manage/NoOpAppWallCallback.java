/*
 * A ResponseListener whose onResult ignores all three arguments, so a request given this listener
 * gets no follow-up; it keeps a reference to the ReDirector passed in.
 */
package com.dortedex.bayiads.recommend.manage;

import com.dortedex.bayiads.view.builder.dispatch.handler.ResponseListener;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

class NoOpAppWallCallback implements ResponseListener {
    final ReDirector owner;

    NoOpAppWallCallback(ReDirector reDirector) {
        owner = reDirector;
    }

    @Override
    public void onResult(ResultInfo resultinfo, RootNode<?> rootnode,
                         RootNode<?> rootnode1) {
        // 广告点击请求的结果无需处理
    }

}
