package app.core.lib.common.sdk.init;

import android.app.Application;

import app.logging.LogReporter;

/**
 * Starts the SDKs that may run only after the user agreed to the privacy terms; runs once.
 */
public class SdkInitializer {
    public static final SdkInitializer INSTANCE = new SdkInitializer();
    public boolean initialized;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application app) {
        if (initialized) {
            return;
        }
        initialized = true;
        LogReporter.getInstance().init2();
    }
}
