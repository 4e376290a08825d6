/*
 * Subclasses Gson's TypeToken so getType() yields SettingNode, the type
 * SettingCache.getSettingNode hands to load for JSON decoding.
 */
package com.dortedex.bayiads.view.builder.storage;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.ad.node.SettingNode;

class SettingNodeTypeToken extends TypeToken<SettingNode> {
    final SettingCache cache;

    SettingNodeTypeToken(SettingCache cache) {
        this.cache = cache;
    }
}
