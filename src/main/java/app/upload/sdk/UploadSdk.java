/*
 * Entry point that keeps the Application in a process-wide singleton and starts uploads.
 * getInstance must run before any upload, because TokenRepository.prepareToken reads the
 * application through the static getApplication. Each upload call creates a new QiniuUploader, so
 * separate uploads never share a cancelled flag.
 */
package app.upload.sdk;

import android.app.Application;

import app.upload.callback.UploadCallback;
import app.upload.impl.qiniu.QiniuUploader;
import app.upload.model.UploadParam;
import app.io.AppLogger;

public class UploadSdk {

    public static volatile UploadSdk instance;
    public Application application;

    /**
     * Installing the log filter here means it runs once per singleton creation.
     */
    public UploadSdk(Application appliation) {
        this.application = appliation;
        AppLogger.installLogFilter();
    }

    public static Application getApplication() {
        return instance.application;
    }

    /**
     * After the first call, later calls ignore their application argument and return the existing
     * instance.
     */
    public static UploadSdk getInstance(Application application) {
        if (instance == null) {
            synchronized (UploadSdk.class) {
                if (instance == null) {
                    instance = new UploadSdk(application);
                }
            }
        }
        return instance;
    }

    /**
     * Turns AppLogger output on or off for all code that logs through it.
     */
    public static void setDebug(boolean debug) {
        AppLogger.setEnabled(debug);
    }

    public void upload(UploadParam param, UploadCallback callback) {
        new QiniuUploader(application).start(param, callback);
    }
}
