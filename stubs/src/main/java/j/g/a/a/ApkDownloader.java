// Stand-in for the update-check library's download step (the library is not served): fetches the update's
// APK over HTTP, reports to the DownloadCallback and the DownloadNotifier's callback on the main thread,
// checks the file with the FileChecker and then offers it through the InstallNotifier.
package j.g.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import j.g.a.a.e.DownloadNotifier;
import j.g.a.a.e.FileChecker;
import j.g.a.a.e.UpdateStrategy;
import j.g.a.a.h.b;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class ApkDownloader {
    private ApkDownloader() {
    }

    /** Starts the download of the update's APK; activity may be null. */
    public static void start(Activity activity, final b update) {
        final d_2 config = d_2.g();
        final Context context = activity != null ? activity.getApplicationContext() : Utils.getApp();
        final UpdateStrategy strategy = config.getUpdateStrategy();
        final List<j.g.a.a.e.d_2> callbacks = new ArrayList<>();
        if (config.getDownloadCallback() != null) {
            callbacks.add(config.getDownloadCallback());
        }
        DownloadNotifier notifier = config.getDownloadNotifier();
        if (notifier != null && (strategy == null || strategy.isShowDownloadDialog(update))) {
            j.g.a.a.e.d_2 shown = notifier.create(update, context);
            if (shown != null) {
                callbacks.add(shown);
            }
        }
        c_2.runOnMain(() -> {
            for (j.g.a.a.e.d_2 callback : callbacks) {
                callback.onDownloadStart();
            }
        });
        new Thread(() -> {
            try {
                File apk = download(context, update, callbacks);
                FileChecker checker = config.getFileChecker();
                if (checker != null) {
                    checker.check(update, apk);
                }
                c_2.runOnMain(() -> {
                    for (j.g.a.a.e.d_2 callback : callbacks) {
                        callback.onDownloadComplete(apk);
                    }
                    offerInstall(config, context, activity, update, apk);
                });
            } catch (Throwable t) {
                // callers read the message, so it is never null
                final Throwable error = t.getMessage() != null ? t : new IOException(t.toString(), t);
                c_2.runOnMain(() -> {
                    for (j.g.a.a.e.d_2 callback : callbacks) {
                        callback.onDownloadError(error);
                    }
                });
            }
        }, "update-download").start();
    }

    private static File download(Context context, b update, List<j.g.a.a.e.d_2> callbacks) throws IOException {
        if (update.getUpdateUrl() == null || update.getUpdateUrl().isEmpty()) {
            throw new IOException("the update has no download url");
        }
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "update");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = String.valueOf(update.getVersionName()).replaceAll("[^0-9A-Za-z._-]", "_");
        File apk = new File(dir, "update_" + name + ".apk");
        File part = new File(dir, apk.getName() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(update.getUpdateUrl()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("download failed: HTTP " + code + " for " + update.getUpdateUrl());
            }
            final long total = connection.getContentLengthLong();
            long current = 0;
            int reportedPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    int percent = total > 0 ? (int) (current * 100 / total) : -1;
                    if (total > 0 && percent != reportedPercent) {
                        reportedPercent = percent;
                        final long now = current;
                        c_2.runOnMain(() -> {
                            for (j.g.a.a.e.d_2 callback : callbacks) {
                                callback.onDownloadProgress(now, total);
                            }
                        });
                    }
                }
            }
            if (total > 0 && current != total) {
                throw new IOException("download incomplete: " + current + " of " + total + " bytes");
            }
        } finally {
            connection.disconnect();
        }
        if (apk.exists() && !apk.delete() || !part.renameTo(apk)) {
            throw new IOException("cannot move the download to " + apk);
        }
        return apk;
    }

    private static void offerInstall(d_2 config, Context context, Activity startedOn, b update, File apk) {
        j.g.a.a.e.i_2 installer = config.getInstallNotifier();
        if (installer == null) {
            return;
        }
        installer.attachApk(context, apk);
        UpdateStrategy strategy = config.getUpdateStrategy();
        Activity top = ActivityUtils.getTopActivity();
        Activity activity = top != null ? top : startedOn;
        if (activity != null && (strategy == null || strategy.isShowInstallDialog(update))) {
            Dialog dialog = installer.create(activity);
            if (dialog != null) {
                dialog.show();
            }
        } else {
            installer.sendToInstall();
        }
    }
}
