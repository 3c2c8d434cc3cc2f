/*
 * Adapts an RxJava Observer into two callbacks: onSuccess for each emitted value and onError(msg,
 * code, tag) for failures. An optional CompositeDisposable collects each subscription. The int tag
 * given at construction is handed back unchanged to both callbacks, so one subclass can tell
 * requests apart. Failures are classified by type into a user-facing message and code, using
 * string resources through ResourceUtils. A ServerException with the custom success code becomes
 * onSuccess(null, tag) instead of an error.
 */
package network.callback;

import android.net.ParseException;
import android.util.Log;

import cn.alnora.network.R;

import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import logging.core.LogCore;

import network.utils.ResourceUtils;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<T> {

    public static final String TAG = "b";

    /**
     * 成功状态码
     */
    public static final int STATUS_CUSTOM_SUCCESS_CODE = 20020;
    /**
     * 网络不可用
     */
    public static final int STATUS_NETWORK_UNAVAILABLE = 10030;
    /**
     * http错误码
     */
    public static final int STATUS_SERVER_ERROR = 500;
    /**
     * In convertStatusCode, 502 and 503 share the server-error message with 500, while 404, 403
     * and 307 each get their own message.
     */
    public static final int STATUS_SERVER_ERROR_INTERNAL = 502;
    public static final int STATUS_SERVER_UNAVAILABLE = 503;
    public static final int STATUS_SERVER_FORBIDDEN_ERROR = 403;
    public static final int STATUS_REDIRECTION_ERROR = 307;
    public static final int STATUS_NOT_FOUND_ERROR = 404;

    /**
     * Stays null unless a constructor that takes a disposable is used, and onSubscribe then skips
     * registration.
     */
    public CompositeDisposable mCompositeDisposable;

    /**
     * Defaults to 0 when no tag is given, and is passed back to onSuccess and onError on every
     * call.
     */
    public int tag;

    public BaseObserver() {
    }

    public BaseObserver(CompositeDisposable compositeDisposable) {
        this.mCompositeDisposable = compositeDisposable;
    }

    public BaseObserver(int tag) {
        this.tag = tag;
    }

    public BaseObserver(CompositeDisposable compositeDisposable, int tag) {
        this.mCompositeDisposable = compositeDisposable;
        this.tag = tag;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(d);
        }
    }

    @Override
    public void onNext(T data) {
        // Each emitted item goes straight to onSuccess with the constructor tag, and nothing is
        // filtered here.
        onSuccess(data, tag);
    }

    @Override
    public void onError(Throwable e) {
        handleResponseError(e);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Maps an HTTP status to a localized message. 500, 502 and 503 share the server-error text;
     * 404, 403 and 307 have their own text. Any other code, such as 401, falls back to the
     * exception's message().
     */
    private String convertStatusCode(HttpException httpException) {
        String msg;

        if (httpException.code() == STATUS_SERVER_ERROR
                || httpException.code() == STATUS_SERVER_ERROR_INTERNAL
                || httpException.code() == STATUS_SERVER_UNAVAILABLE) {
            msg = ResourceUtils.getString(R.string.network_server_error);

        } else if (httpException.code() == STATUS_NOT_FOUND_ERROR) {
            msg = ResourceUtils.getString(R.string.network_not_found);

        } else if (httpException.code() == STATUS_SERVER_FORBIDDEN_ERROR) {
            msg = ResourceUtils.getString(R.string.network_server_denied);

        } else if (httpException.code() == STATUS_REDIRECTION_ERROR) {
            msg = ResourceUtils.getString(R.string.network_server_redirect);

        } else {
            msg = httpException.message();
        }

        return msg;
    }

    /**
     * Called for each onNext item, and also with null data when a ServerException carries the
     * custom success code.
     */
    public abstract void onSuccess(T data, int tag);

    /**
     * Empty by default, so unless a subclass overrides it, failures are only logged.
     */
    public void onError(String msg, int code, int tag) {

    }

    /**
     * Checks the runtime type of the failure in order to pick a message and code, then calls
     * onError(msg, code, tag). The code stays 0 unless the failure is a ServerException or an
     * ErrorCodeException, which carry their own code.
     */
    public void handleResponseError(Throwable e) {
        LogCore.Entry log = LogCore.tag("Catch-Error");
        log.w(e.getMessage());

        String msg;
        int errorCode = 0;

        if (e instanceof UnknownHostException) {
            //网络不可用
            msg = ResourceUtils.getString(R.string.network_unavailable);

        } else if (e instanceof SocketTimeoutException) {
            //网络连接超时
            msg = ResourceUtils.getString(R.string.network_time_out);

        } else if (e instanceof HttpException) {
            //请求错误
            msg = convertStatusCode((HttpException) e);
        } else if (e instanceof JsonParseException || e instanceof ParseException || e instanceof JSONException) {
            //解析错误
            msg = ResourceUtils.getString(R.string.network_parse_data_error);

        } else if (e instanceof ServerException) {
            //服务器返回的错误，数据为空时按成功处理
            ServerException resultException = (ServerException) e;
            msg = e.getMessage();
            errorCode = resultException.getErrorCode();
            // 20020 is what GsonResponseConverter throws when the server succeeded but returned no
            // data. The subscriber therefore gets onSuccess(null, tag), and the return skips
            // onError and the logging below.
            if (errorCode == STATUS_CUSTOM_SUCCESS_CODE) {
                onSuccess(null, tag);
                return;
            }

        } else if (e instanceof ErrorCodeException) {
            ErrorCodeException codeExpt = (ErrorCodeException) e;
            msg = codeExpt.getMessage();
            errorCode = codeExpt.getErrorCode();

        } else if (e instanceof NullPointerException) {
            msg = e.getMessage();

        } else {
            //未知错误
            msg = e.getMessage();
        }

        onError(msg, errorCode, tag);
        e.printStackTrace();
        Log.e(TAG, " msg : " + msg + " code : " + errorCode);
    }

}
