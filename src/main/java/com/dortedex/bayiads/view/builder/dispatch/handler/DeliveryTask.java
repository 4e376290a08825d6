/*
 * Runnable that ResponseHandler posts to the request's Handler for async delivery, so the listener
 * runs on that handler's thread.
 */
package com.dortedex.bayiads.view.builder.dispatch.handler;

class DeliveryTask implements Runnable {
    final ResponseHandler parent;
    final String tag;
    final RequestContext request;
    final ResultInfo result;

    DeliveryTask(ResponseHandler parent, String tag, RequestContext request, ResultInfo result) {
        this.parent = parent;
        this.tag = tag;
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        // The listener is read when the task runs. If it is null then, nothing happens.
        if (request.getListener() != null) {
            request.getListener().onResult(result, request.getRequestNode(), request.getResponseNode());
        }
    }
}
