/*
 * Maps the active network to a small integer code by asking ConnectivityManager for the current
 * connection and, for mobile data, its radio subtype.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connection type of the device: 0 none, 1 and 2 for 2G, 3 for 3G or faster mobile, 4 for wifi.
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than mobile yields 4, not only wifi.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 4;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            // Subtypes not listed above, unknown ones included, count as 3.
            default:
                return 3;
        }
    }
}
