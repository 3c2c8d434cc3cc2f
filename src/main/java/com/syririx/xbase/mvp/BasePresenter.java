package com.syririx.xbase.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A presenter over model M and view V; its requests are disposed of when the screen goes.
 */
public abstract class BasePresenter<M, V extends BaseContract.IView> {
    public M m;
    public V v;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter(V view) {
        this.v = view;
        this.m = getModel();
    }

    public abstract M getModel();

    public void addSubscription(Disposable d) {
        disposables.add(d);
    }

    public void detach() {
        disposables.clear();
        v = null;
    }
}
