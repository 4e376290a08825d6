/*
 * PushBusinessDirector.getNodeType returns this class's getType(). Subclassing is what lets
 * TypeToken see AdInfo despite erasure.
 */
package com.dortedex.bayiads.push.view;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;

import java.util.List;

/**
 * Captures the generic List<AdInfo> type for Gson. The director field is only held.
 */
class PushListTypeToken extends TypeToken<List<AdInfo>> {
    final PushBusinessDirector director;

    PushListTypeToken(PushBusinessDirector pushBusinessDirector) {
        this.director = pushBusinessDirector;
    }
}
