/*
 * Runnable that hands one request and its listener to the controller's request queue on whatever
 * thread runs it.
 */
package com.dortedex.bayiads.view.builder.controller;

import com.dortedex.bayiads.view.builder.dispatch.handler.RequestContext;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResponseListener;

class DispatchTask implements Runnable {
    final AdController owner;
    final RequestContext request;
    final ResponseListener handler;

    DispatchTask(AdController controller, RequestContext request, ResponseListener listener) {
        this.owner = controller;
        this.request = request;
        this.handler = listener;
    }

    @Override
    public void run() {
        // The queue is set up here, just before it is read on the next line, so posting does not
        // depend on it having been created earlier.
        this.owner.ensureRequestQueue();
        owner.requestQueue.postRequest(this.request, this.handler);
    }
}
