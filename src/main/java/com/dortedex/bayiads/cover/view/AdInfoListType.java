/*
 * Captures the generic type List<TableplaqueAdInfo> for Gson, which reads it from this subclass's
 * superclass. It also holds a director reference.
 */
package com.dortedex.bayiads.cover.view;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.ad.bean.TableplaqueAdInfo;

import java.util.List;

class AdInfoListType extends TypeToken<List<TableplaqueAdInfo>> {
    final CoverBusinessDirector director;

    AdInfoListType(CoverBusinessDirector director){
        this.director = director;
    }
}
