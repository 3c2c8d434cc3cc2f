/*
 * Preset transformer that runs upstream work on RxJava's io pool and delivers results on the
 * Android main thread.
 */
package com.syririx.xutilslib.scheduler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Rxjava的分层:IO线程分配给子线程，mainThread分配给主线程
 */
public class IOMainScheduler<T> extends BaseScheduler<T> {
    public IOMainScheduler() {
        super(Schedulers.io(), AndroidSchedulers.mainThread());
    }
}
