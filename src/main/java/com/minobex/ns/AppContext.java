package com.minobex.ns;

import android.app.Application;

import com.minobex.sdk.UniNseSDK;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;

/**
 * The study SDK's context, set up by the host app through init: the SDK then works on the host's
 * application context. The resource id and key (for the books' encrypted resources) are the ones
 * the SDK's init gave.
 */
public class AppContext extends BaseAppContext {
    public static boolean isDebug;

    public static synchronized void init(Application application, boolean debug) {
        isDebug = debug;
        if (BaseApplication._context == null) {
            BaseApplication._context = application.getApplicationContext();
        }
        if (!(instance instanceof AppContext)) {
            AppContext context = new AppContext();
            context.attachBaseContext(application);
            instance = context;
        }
    }

    public static String getAppResID() {
        return UniNseSDK.getInstance().getSdkAppIdRes();
    }

    public static String getAppResKey() {
        return UniNseSDK.getInstance().getSdkAppKeyRes();
    }
}
