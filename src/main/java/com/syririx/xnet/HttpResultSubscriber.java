package com.syririx.xnet;

import io.reactivex.Observer;

/**
 * Hands an answer to onSuccess with its data, or to onError with its code and message; a failed
 * request (no network, HTTP error, unreadable answer) comes to onError as code "-1".
 */
public abstract class HttpResultSubscriber<T> implements Observer<HttpResult<T>> {

    public abstract void onSuccess(T t);

    public abstract void onError(String code, String msg);

    @Override
    public void onNext(HttpResult<T> result) {
        if (result.isSuccess()) {
            onSuccess(result.getData());
        } else {
            onError(result.getCode() == null ? "" : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        onError("-1", "网络连接失败，请稍后重试");
    }

    @Override
    public void onComplete() {
    }
}
