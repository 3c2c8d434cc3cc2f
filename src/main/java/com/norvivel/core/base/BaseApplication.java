package com.norvivel.core.base;

import android.app.Application;
import android.content.Context;

/**
 * Base of the host app: keeps the application context for the study SDK's code.
 */
public class BaseApplication extends Application {
    public static Context _context;

    @Override
    public void onCreate() {
        super.onCreate();
        _context = getApplicationContext();
    }

    public static synchronized Context context() {
        return _context;
    }
}
