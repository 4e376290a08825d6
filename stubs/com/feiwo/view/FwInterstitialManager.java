/*
 * Stand-in for the com.feiwo.view ad SDK's interstitial (not available from a registry). It shows
 * a plain placeholder dialog, which close() dismisses.
 */
package com.feiwo.view;

import android.app.Activity;
import android.app.AlertDialog;

public class FwInterstitialManager {
    private static Activity activity;
    private static AlertDialog dialog;

    public static void init(Activity act, String appKey) {
        activity = act;
    }

    public static void showInterstitial() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity).setMessage("Interstitial ad").create();
        dialog.show();
    }

    public static void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        activity = null;
    }
}
