/*
 * Static entry points that forward to the shared banner director. init starts it with a context
 * and a string, setParentView attaches a container, and destory returns the director's stop
 * result.
 */
package com.dortedex.bayiads.banner.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Static facade. Every call goes through the one shared director from getInstance().
 */
public class BannerView {

    private static BannerBusinessDirector getDirector() {
        return BannerBusinessDirector.getInstance();
    }

    public static int destory() {
        return getDirector().stop();
    }

    public static int init(Context context, String str) {
        return getDirector().init(context, str);
    }

    public static int init(Context context, String str, ViewGroup viewGroup) {

        // The director is initialized before the parent is attached, and the init result is
        // returned unchanged.
        int init = init(context, str);
        setParentView(viewGroup);

        return init;
    }

    public static void setParentView(ViewGroup viewGroup) {

        getDirector().attachTo(viewGroup);
    }
}
