/*
 * Wraps one kept request so it can be sent later. It rebuilds a RequestContext from the cache's
 * request key and root node and hands it to a DispatchTask with an ActionRequestHandler.
 */
package com.dortedex.bayiads.view.builder.controller;

import com.dortedex.bayiads.view.builder.dispatch.handler.RequestContext;
import com.dortedex.bayiads.view.builder.model.RequestCache;

/**
 * Sends again one action report kept after a failure; ActionRequestHandler takes the result.
 */
class RequestTask implements Runnable {
    final AdController controller;
    final RequestCache cache;

    RequestTask(AdController controller, RequestCache cache) {
        this.controller = controller;
        this.cache = cache;
    }

    @Override
    public void run() {
        RequestContext request = new RequestContext(controller, cache.url, cache.data);
        // DispatchTask.run is called directly, so the send happens on whatever thread runs this
        // task. The handler is given this task, which holds the cache.
        new DispatchTask(controller, request, new ActionRequestHandler(this)).run();
    }
}
