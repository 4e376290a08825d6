/*
 * Forwards a finished request's result to the owning task's controller, but only when the task's
 * cached request data holds at least one action. The first cached action's type code is what the
 * controller receives, together with that cached root node and the second node given to the
 * callback.
 */
package com.dortedex.bayiads.view.builder.controller;

import com.dortedex.bayiads.view.builder.dispatch.handler.ResponseListener;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.Action;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

class ActionRequestHandler implements ResponseListener {
    final RequestTask owner;

    ActionRequestHandler(RequestTask task) {
        this.owner = task;
    }

    @Override
    public void onResult(ResultInfo resultInfo, RootNode<?> rootNode, RootNode<?> rootNode2) {
        // The action list comes from the cached data, not from either callback argument; with an
        // empty list the result is dropped without any call.
        RootNode data = owner.cache.data;
        if (data.getAction().getActions().size() > 0) {
            Integer actionType = ((Action) data.getAction().getActions().get(0)).getAction();
            ((Action) data.getAction().getActions().get(0)).getAdId();
            owner.controller.onNodeResult(resultInfo, actionType.intValue(), data, rootNode2);
        }
    }
}
