// Stand-in for the update-check library's UpdateBuilder (obfuscated j.g.a.a.c_2; the library is not served):
// runs one version check with the plug-ins of the global UpdateConfig (j.g.a.a.d_2).
package j.g.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ActivityUtils;

import j.g.a.a.e.UpdateChecker;
import j.g.a.a.e.UpdateStrategy;
import j.g.a.a.h.b;

public class c_2 {
    private final d_2 config;

    private c_2(d_2 config) {
        this.config = config;
    }

    /** create: a builder over the global config */
    public static c_2 c() {
        return new c_2(d_2.g());
    }

    /**
     * check: onCheckStart, then the CheckWorker's request (background thread unless it is async),
     * then on the main thread: parse, UpdateChecker, hasUpdate/noUpdate/onCheckIgnore/onCheckError, and
     * for a new version the CheckNotifier's dialog on the top Activity (or the download at once).
     */
    public void a() {
        final j.g.a.a.e.a callback = config.getCheckCallback();
        runOnMain(() -> {
            if (callback != null) {
                callback.onCheckStart();
            }
        });
        final j.g.a.a.e.c_2 worker;
        try {
            if (config.getCheckWorker() == null) {
                throw new IllegalStateException("no CheckWorker configured");
            }
            worker = config.getCheckWorker().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            runOnMain(() -> {
                if (callback != null) {
                    callback.onCheckError(e);
                }
            });
            return;
        }
        final j.g.a.a.h.a entity = new j.g.a.a.h.a().f("GET").h(config.getUrl());
        worker.setResultListener(new j.g.a.a.e.c_2.ResultListener() {
            @Override
            public void onCheckResponse(String response) {
                runOnMain(() -> onResponse(response));
            }

            @Override
            public void onCheckFailure(Throwable throwable) {
                runOnMain(() -> {
                    if (callback != null) {
                        callback.onCheckError(throwable);
                    }
                });
            }
        });
        Runnable check = () -> {
            try {
                worker.asyncCheck(entity);
            } catch (Throwable t) {
                worker.onError(t);
            }
        };
        if (worker.useAsync()) {
            runOnMain(check);
        } else {
            new Thread(check, "update-check").start();
        }
    }

    private void onResponse(String response) {
        j.g.a.a.e.a callback = config.getCheckCallback();
        b update;
        try {
            update = config.getUpdateParser().parse(response);
        } catch (Exception e) {
            if (callback != null) {
                callback.onCheckError(e);
            }
            return;
        }
        UpdateChecker checker = config.getUpdateChecker();
        boolean isNew = checker != null ? checker.check(update) : !update.isIgnore();
        if (!isNew) {
            if (callback != null) {
                callback.noUpdate();
            }
            return;
        }
        if (update.isIgnore()) {
            if (callback != null) {
                callback.onCheckIgnore(update);
            }
            return;
        }
        if (callback != null) {
            callback.hasUpdate(update);
        }
        Activity activity = ActivityUtils.getTopActivity();
        j.g.a.a.e.b notifier = config.getCheckNotifier();
        UpdateStrategy strategy = config.getUpdateStrategy();
        if (notifier == null) {
            return;
        }
        notifier.attachUpdate(update, activity);
        if (activity != null && (strategy == null || strategy.isShowUpdateDialog(update))) {
            Dialog dialog = notifier.create(activity);
            if (dialog != null) {
                dialog.show();
            }
        } else if (strategy != null && !strategy.isShowUpdateDialog(update)) {
            notifier.sendDownloadRequest();
        }
    }

    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
