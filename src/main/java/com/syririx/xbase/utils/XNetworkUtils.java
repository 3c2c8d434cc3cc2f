package com.syririx.xbase.utils;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * Network checks of the app's screens.
 */
public class XNetworkUtils {

    /** Whether the device has a connected network. */
    public static boolean isAvailable() {
        return NetworkUtils.isConnected();
    }

    public static boolean isAvailable(Context context) {
        return isAvailable();
    }
}
