/*
 * Callback that receives the result summary plus the request and response nodes; the response node
 * may be null.
 */
package com.dortedex.bayiads.view.builder.dispatch.handler;

import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

public interface ResponseListener {
    void onResult(ResultInfo response, RootNode<?> request, RootNode<?> responseNode);
}
