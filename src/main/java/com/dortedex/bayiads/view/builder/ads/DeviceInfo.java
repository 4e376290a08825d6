/*
 * Reads the screen's size in pixels from the resources' display metrics and wraps it in a
 * ScreenSize, with the width first.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dortedex.bayiads.view.builder.model.ScreenSize;

/**
 * Facts about the device the ads are shown on.
 */
public class DeviceInfo {

    /**
     * The screen's width and height in pixels.
     */
    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }
}
