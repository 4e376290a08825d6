/*
 * Chooses which app-wall ads to show. With sort true it builds a new, capped and ordered list;
 * otherwise it hands back the caller's list.
 */
package com.dortedex.bayiads.recommend.util;

import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName: AppWallSelector
 * @PackageName: com.dortedex.bayiads.recommend.util
 * Describe: 广告过滤 排序
 */

public class AppWallSelector {

    public synchronized static List<AppWallAdInfo> getDefaultList(List<AppWallAdInfo> list) {
        // sort is false, so the given list object itself comes back.
        return filterAndSort(list, 1, 0, false);
    }

    public synchronized static List<AppWallAdInfo> filterAndSort(
            List<AppWallAdInfo> original, int count, int clickId, boolean sort) {
        if (sort) {
            List<AppWallAdInfo> tmp = new ArrayList<>();
            for (int i = 0; i < original.size(); i++) {
                AppWallAdInfo wall = original.get(i);
                //不等于当前点击广告id   & tmp中的数量 小于4
                if (wall.getAdId() != clickId && tmp.size() < 4) {
                    tmp.add(wall);
                }
            }
            Collections.sort(tmp, new AppWallInfoComparator());
            return tmp;
        } else {
            return original;
        }
    }
}
