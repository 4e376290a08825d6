/*
 * getNodeTypeToken returns a new instance on every call. The subclass form keeps AdInfo in the
 * generic superclass, where TypeToken reads it despite erasure.
 */
package com.dortedex.bayiads.push.view;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

/**
 * Captures the generic RootNode<AdInfo> type so Gson can deserialize the push response.
 */
class PushRootNodeTypeToken extends TypeToken<RootNode<AdInfo>> {
    final PushBusinessDirector director;

    PushRootNodeTypeToken(PushBusinessDirector pushBusinessDirector) {
        this.director = pushBusinessDirector;
    }
}
