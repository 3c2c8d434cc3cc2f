package com.norvivel.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norvivel.core.base.BaseApplication;

/**
 * Device facts for the SDK: screen, network and a device id.
 */
public class TDevice {
    public static final int NETTYPE_WIFI = 1;
    public static final int NETTYPE_CMWAP = 2;
    public static final int NETTYPE_CMNET = 3;

    public static float getScreenWidth() {
        return BaseApplication.context().getResources().getDisplayMetrics().widthPixels;
    }

    /** The device id sent with logs: the Android id (an IMEI needs a permission the SDK does not ask for). */
    public static String getIMEI() {
        String id = Settings.Secure.getString(BaseApplication.context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** 0 offline, NETTYPE_WIFI on Wi-Fi, NETTYPE_CMNET on mobile data. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETTYPE_WIFI : NETTYPE_CMNET;
    }

    public static boolean hasInternet() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
