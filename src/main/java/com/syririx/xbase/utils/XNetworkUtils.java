package com.syririx.xbase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.Utils;

/**
 * The active network: whether there is one, whether it is Wi-Fi, and its type name.
 */
public class XNetworkUtils {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isAvailable() {
        return isAvailable(Utils.getApp());
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WIFI", "MOBILE" ... or "NONE" without a connection. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }
}
