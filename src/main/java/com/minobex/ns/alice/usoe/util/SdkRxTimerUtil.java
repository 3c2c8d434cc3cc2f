/*
 * Runs RxJava timers whose ticks are delivered on the Android main thread, through one shared
 * instance. Each start method first calls cancel and then stores its new subscription in
 * mDisposable from onSubscribe, and cancel disposes whatever is stored there. countDown fires a
 * fixed number of times, interval fires until cancelled, and timer fires once.
 */
package com.minobex.ns.alice.usoe.util;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Keeps a single disposable, so starting any timer through countDown, interval or timer cancels
 * the one before it.
 */
public class SdkRxTimerUtil {
    public interface IRxNext {
        void doNext(long number);
    }

    /**
     * 双重校验锁单例
     */
    public static SdkRxTimerUtil getInstance() {
        // Double-checked locking on the volatile mInstance; the first caller creates the instance.
        if (mInstance == null) {
            synchronized (SdkRxTimerUtil.class) {
                if (mInstance == null) {
                    mInstance = new SdkRxTimerUtil();
                }
            }
        }
        return mInstance;
    }

    public void cancel() {
        // Does nothing when nothing is stored or it is already disposed; otherwise it disposes and
        // clears it, so a repeated cancel has no effect.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    /**
     * milliseconds 间隔的时间
     * repeatCount 执行的次数
     */
    public void countDown(long milliseconds, long repeatCount, IRxNext next) {
        cancel();

        // interval waits milliseconds before its first value and take caps the count:
        // countDown(20000, 1, next) calls next once with 0 after 20 s, then completes.
        Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .take(repeatCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Stored so that cancel, or the next timer started, can stop this one.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (next != null) {
                            next.doNext(aLong);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Clears the stored disposable once all repeats have run.
                        cancel();
                    }
                });
    }

    public void interval(long milliseconds, IRxNext next) {
        cancel();
        // With no take, this emits 0, 1, 2 and so on every milliseconds until cancel or another
        // start disposes it.
        Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (next != null) {
                            next.doNext(aLong);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        cancel();
                    }
                });
    }

    /**
     * 延时操作
     */
    public void timer(long milliseconds, IRxNext next) {
        // Like countDown and interval, this cancels first, so starting a timer stops the one
        // before it.
        cancel();
        // Emits 0 once after the delay, then completes.
        Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    private Disposable self;

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // self remembers this subscription so the completion handlers can tell
                        // whether mDisposable still refers to it.
                        self = d;
                        mDisposable = d;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (mDisposable == self) {
                            cancel();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // If next started another timer from doNext, mDisposable now holds that
                        // one and is left running; without this check it would be cancelled as
                        // soon as this timer completes.
                        if (mDisposable == self) {
                            cancel();
                        }
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (next != null) {
                            next.doNext(aLong);
                        }
                    }
                });
    }

    /**
     * Subscription of the most recently started timer, replaced in onSubscribe.
     */
    public Disposable mDisposable;
    public volatile static SdkRxTimerUtil mInstance;

}
