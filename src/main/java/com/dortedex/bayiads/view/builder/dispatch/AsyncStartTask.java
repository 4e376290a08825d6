/*
 * Runs one request through the dispatcher's handler chain on the thread executing this task: first
 * every deliverer, walking from the last handler to the first, then every processor from the first
 * to the last.
 */
package com.dortedex.bayiads.view.builder.dispatch;

import com.dortedex.bayiads.view.builder.dispatch.handler.RequestContext;

class AsyncStartTask implements Runnable {
    final EventDispatcher owner;
    final RequestContext request;

    AsyncStartTask(EventDispatcher dispatcher, RequestContext request) {
        this.owner = dispatcher;
        this.request = request;
    }

    @Override
    public void run() {
        // Delivery must come first, because it prepares the outgoing request, for example
        // encrypting the body or setting the cancel flag, and processors then read those request
        // fields.
        this.owner.getDispatcher().deliverAll(this.request);
        this.owner.getDispatcher().processAll(this.request);
    }
}
