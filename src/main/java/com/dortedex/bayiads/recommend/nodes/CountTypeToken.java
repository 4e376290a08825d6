/*
 * Gson type for Integer, which AppWallNodeBuilder.loadCount uses to read the stored ad count.
 */
package com.dortedex.bayiads.recommend.nodes;

import com.google.gson.reflect.TypeToken;

class CountTypeToken extends TypeToken<Integer> {
    final AppWallNodeBuilder owner;

    CountTypeToken(AppWallNodeBuilder adwallnodebuilder) {
        super();
        owner = adwallnodebuilder;
    }
}
