/*
 * Static entry points for the cover ad feature, each delegating to the CoverBusinessDirector
 * singleton. init, close and the show calls pass through whatever the director returns or does,
 * and isReady reports whether the director currently allows ad requests.
 */
package com.dortedex.bayiads.cover.view;

import android.content.Context;

public class CoverView {

    private static CoverBusinessDirector getDirector() {
        return CoverBusinessDirector.getInstance();
    }

    /**
     * 关闭广告
     */
    public static int close() {
        return getDirector().sendCloseBroadcast();
    }

    /**
     * 注册广告
     */
    public static int init(Context context, String appKey) {
        return getDirector().init(context, appKey);
    }

    /**
     * 是否广告可以显示
     */
    public static boolean isReady() {
        return getDirector().isRequestEnabled();
    }


    /**
     * 显示贴片
     */
    public static void showCover() {
        getDirector().showCover();
    }

    /**
     * 显示全屏广告贴片
     */
    public static void showFullCover() {
        getDirector().showFullCover();
    }

}
