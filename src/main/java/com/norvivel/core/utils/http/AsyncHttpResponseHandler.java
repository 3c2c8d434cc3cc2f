package com.norvivel.core.utils.http;

import android.os.Handler;
import android.os.Looper;

import cz.msebera.android.httpclient.Header;

/**
 * A response handler in the android-async-http manner: the transport reports from its own thread
 * through sendSuccessMessage/sendFailureMessage, and the handler runs onSuccess or onFailure and
 * then onFinish on the thread that made it (the main thread when made off a looper thread).
 */
public abstract class AsyncHttpResponseHandler {
    public final Handler handler;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public final void sendSuccessMessage(final int statusCode, final Header[] headers, final byte[] responseBody) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onSuccess(statusCode, headers, responseBody);
                } finally {
                    onFinish();
                }
            }
        });
    }

    public final void sendFailureMessage(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onFailure(statusCode, headers, responseBody, error);
                } finally {
                    onFinish();
                }
            }
        });
    }
}
