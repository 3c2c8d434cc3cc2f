/*
 * Runs a caller's task off the calling thread by emitting it through a one-item RxJava Observable.
 * doOnThread moves the task to the io scheduler and doOnUIThread moves it to the Android main
 * thread, where it then runs asynchronously.
 */
package com.minobex.ns.ui.study.core.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

public class ThreadUtils {

    public static void doOnThread(ThreadTask task) {
        Observable.just(task)
                .observeOn(Schedulers.io())
                .subscribe(ThreadTask::doOnThread);

    }

    /**
     * The subscribe call has no error handler, so an IOException thrown by doOnUI goes to
     * RxJavaPlugins' global error handler rather than back to the caller.
     */
    public static void doOnUIThread(UITask task) {
        Observable.just(task)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UITask::doOnUI);
    }

    public interface ThreadTask {
        void doOnThread();
    }

    public interface UITask {
        void doOnUI() throws IOException;
    }

}
