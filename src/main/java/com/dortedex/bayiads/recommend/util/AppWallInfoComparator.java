/*
 * Orders app-wall ads by recommendation level, highest first, by subtracting the first ad's level
 * from the second's.
 */
package com.dortedex.bayiads.recommend.util;

import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;

import java.util.Comparator;

/**
 * @ClassName: AppWallInfoComparator
 * @PackageName: com.dortedex.bayiads.recommend.util
 * Describe: 广告推荐级别比较器
 */


public class AppWallInfoComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        AppWallAdInfo wall1 = (AppWallAdInfo) obj1;
        AppWallAdInfo wall2 = (AppWallAdInfo) obj2;
        int isRecommend1 = wall1.getIsRecommend();//获取当前广告对象的推荐级别
        int isRecommend2 = wall2.getIsRecommend();//获取广告对象的推荐级别
        // Levels 3 and 1 give 1 - 3 = -2, so the level-3 ad sorts first; equal levels give 0 and
        // keep their order.
        return isRecommend2 - isRecommend1;//级别2  -  级别1   级别高的在前
    }
}
