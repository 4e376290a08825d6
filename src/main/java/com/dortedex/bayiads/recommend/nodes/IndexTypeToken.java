/*
 * Gson type for Integer, which AppWallNodeBuilder uses to read back the stored last ad id.
 */
package com.dortedex.bayiads.recommend.nodes;

import com.google.gson.reflect.TypeToken;

class IndexTypeToken extends TypeToken<Integer> {
    final AppWallNodeBuilder owner;

    IndexTypeToken(AppWallNodeBuilder adwallnodebuilder) {
        super();
        owner = adwallnodebuilder;
    }
}
