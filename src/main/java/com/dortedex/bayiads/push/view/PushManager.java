/*
 * Public facade with a single entry, init, which forwards to the shared push director and returns
 * its result. No PushManager instance is ever needed.
 */
package com.dortedex.bayiads.push.view;

import android.content.Context;

/**
 * Static entry point; every call goes through the shared type-1 director.
 */
public class PushManager {

    private static PushBusinessDirector getDirector() {
        return PushBusinessDirector.getInstance();
    }

    /**
     * Registers the app and asks the ad server for push ads; each ad arrives as a notification.
     */
    public static int init(Context context, String appId) {
        return getDirector().init(context, appId);
    }
}
