/*
 * Response listener whose callback does nothing, for places that must pass a listener but need no
 * reaction when the request completes.
 */
package com.dortedex.bayiads.view.builder.controller;

import com.dortedex.bayiads.view.builder.dispatch.handler.ResponseListener;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

class NoopHandler implements ResponseListener {
    final AdController owner;

    NoopHandler(AdController controller) {
        this.owner = controller;
    }

    /**
     * Every result, including failures, is ignored.
     */
    @Override
    public void onResult(ResultInfo resultInfo, RootNode<?> rootNode, RootNode<?> rootNode2) {
    }
}
