/*
 * Keeps the context, app type and debug flag in static fields; each call overwrites the last, and
 * SdkLogUtils reads appType.
 */
package com.minobex.ns.alice.xsoe;

import android.content.Context;

public class SdkXSoeInit {

    public static Context mContext;
    public static String appType;
    public static boolean sIsSoeDebug;

    public static void init(Context context, String type, boolean sIsSoeDebug) {
        mContext = context;
        appType = type;
        SdkXSoeInit.sIsSoeDebug = sIsSoeDebug;
    }
}
