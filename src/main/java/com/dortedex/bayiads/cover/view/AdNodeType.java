/*
 * Captures RootNode<TableplaqueAdInfo> as a Gson TypeToken. This keeps the type argument that
 * erasure would drop, so a root node of these ads can be deserialized.
 */
package com.dortedex.bayiads.cover.view;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.ad.bean.TableplaqueAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

class AdNodeType extends TypeToken<RootNode<TableplaqueAdInfo>> {
    final CoverBusinessDirector director;

    AdNodeType(CoverBusinessDirector director) {
        this.director = director;
    }
}
