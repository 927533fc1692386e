/*
 * Reads the active network from ConnectivityManager to say whether the device is online and what
 * kind of link it uses. In both methods, a missing manager or no active network counts as offline.
 */
package com.obnonex.report.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile" (or the name of another connected network type), "none" when offline.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is still connecting or has dropped also counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Locale.US keeps the lower-casing independent of the device language, e.g.
                // "ETHERNET" becomes "ethernet".
                return info.getTypeName().toLowerCase(Locale.US);
        }
    }
}
