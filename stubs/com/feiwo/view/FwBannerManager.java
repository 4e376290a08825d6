/*
 * Stand-in for the com.feiwo.view ad SDK's banner (not available from a registry). It puts a
 * plain placeholder banner into the given container and calls the listener once.
 */
package com.feiwo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class FwBannerManager {
    private static Context context;

    public static void init(Context ctx, String appKey) {
        context = ctx;
    }

    public static void setParentView(ViewGroup parent, FwRecevieAdListener listener) {
        if (context == null) {
            listener.onFailedToRecevieAd();
            return;
        }
        TextView banner = new TextView(context);
        banner.setText("Banner ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(21, 101, 192));
        parent.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        listener.onSucessedRecevieAd(ViewGroup.LayoutParams.MATCH_PARENT, 100);
    }
}
