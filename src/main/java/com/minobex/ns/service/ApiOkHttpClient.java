/*
 * Static helpers that send HTTP requests through one shared OkHttpClient and report the results to
 * AsyncHttpResponseHandler objects. Each send method builds a Request, makes relative paths
 * absolute with API_URL unless the path already starts with "http", and enqueues the call
 * asynchronously. CallbackTrans turns OkHttp's callback into the handler's send methods,
 * converting headers with transHeadersFromOkHttp and HeaderTrans. The client is created lazily by
 * getClient on first use. It applies fixed timeouts, a request-logging interceptor, a
 * URL-rewriting interceptor and a custom DNS.
 */
package com.minobex.ns.service;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.minobex.ns.Constants;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;
import com.norvivel.core.utils.http.AsyncHttpClient;
import com.norvivel.core.utils.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HeaderElement;
import cz.msebera.android.httpclient.ParseException;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OKHttp客户端，抽象的API。
 */
public class ApiOkHttpClient {

    public static final String API_URL = "http:///api/%s";
    /**
     * Timeouts are in milliseconds, matching the TimeUnit.MILLISECONDS used in getClient: 10 s to
     * connect, and 60 s each to write and read.
     */
    public static final long connectionTimeout = 10*1000l;
    public static final long writeTimeout = 60*1000l;
    public static final long readTimeout = 60*1000l;

    /**
     * Null until the first getClient call, then reused by every request method in this class.
     */
    public static OkHttpClient client ;


    /**
     * Bridges OkHttp's asynchronous Callback to an AsyncHttpResponseHandler, so callers written
     * for that handler type work unchanged.
     */
    public static class CallbackTrans implements Callback{

        public final AsyncHttpResponseHandler handler;

        public CallbackTrans(AsyncHttpResponseHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Transport errors have no HTTP response, so they are reported with a fixed status 400
            // and with no headers or body.
            handler.sendFailureMessage(400, null,null,e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // With no handler the response body is left unread.
            if (handler == null)
                return;
            // Every HTTP status, 4xx and 5xx included, goes to the success path with its real
            // code; the whole body is read into memory by bytes().
            handler.sendSuccessMessage(response.code(),transHeadersFromOkHttp(response.headers()),response.body().bytes());

        }
    }

    /**
     * Headers.get returns a single value per name, so a header sent several times yields one
     * HeaderTrans entry. A null input gives an empty array.
     */
    public static Header[] transHeadersFromOkHttp(Headers okHttpHeaders){
        List<Header> httpHeaders = new ArrayList<>();
        if (null != okHttpHeaders){
            try{
                for (String okHttpHeaderName : okHttpHeaders.names()) {
                    String okHttpHeaderVal = okHttpHeaders.get(okHttpHeaderName);
                    httpHeaders.add(new HeaderTrans(okHttpHeaderName,okHttpHeaderVal));
                }
            }catch (Exception ex){
                // 出错时返回已转换的部分
            }
        }
        return httpHeaders.toArray(new Header[httpHeaders.size()]);
    }

    /**
     * Minimal Header holding only a name and a value; getElements returns an empty array, so the
     * value is never parsed into elements.
     */
    public static class HeaderTrans implements Header{

        public final String name;
        public final String value;

        public HeaderTrans(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public HeaderElement[] getElements() throws ParseException {
            return new HeaderElement[0];
        }
    }

    /**
     * Any URL starting with "http", https included, passes through unchanged, while anything else
     * is put into API_URL.
     */
    public static String getAbsoluteApiUrl(String relativeUrl) {
        return !StringUtils.startsWith(relativeUrl, "http") ? String.format(API_URL, relativeUrl) : relativeUrl;
    }

    /**
     * Builds the shared client on the first call and returns the same instance on every later
     * call.
     */
    public static OkHttpClient getClient() {

        if (client==null){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout,TimeUnit.MILLISECONDS)
                    .connectTimeout(connectionTimeout,TimeUnit.MILLISECONDS);


            // Application interceptors run in the order they are added, so this logs the request
            // before the next interceptor rewrites its URL; the response is passed through as is.
            builder.addInterceptor(new Interceptor() {
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    TLog.d("request",request.toString());
                    Response response = chain.proceed(request);

                    return response;
                }
            });

            // Each request goes to the host of the SDK's environment (Constants.toEnvUrl).
            builder.addInterceptor(new Interceptor() {
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // newBuilder keeps the method, headers and body and swaps only the URL.
                    return chain.proceed(request.newBuilder().url(Constants.toEnvUrl(request.url())).build());
                }
            });

            // Connection failures are retried, and host lookups go through OkHttpDns, built from
            // the application context.
            builder.retryOnConnectionFailure(true)
            .dns(OkHttpDns.getInstance(BaseApplication.context()));



            client = builder.build();
        }

        return client;
    }

    /**
     * Sends params.toBody() as the POST body. Because the call is enqueued, the log line runs
     * right away, before any response arrives.
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

        Request request = new Request.Builder().url(getAbsoluteApiUrl(url)).post(params.toBody()).build();
        getClient().newCall(request).enqueue(new CallbackTrans(responseHandler));

        TLog.log("POST " + url + "&" + params);
    }

    /**
     * Same as post, except the URL is used exactly as given, with no absolute-URL expansion.
     */
    public static void postDirect(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Request request = new Request.Builder().url(url).post(params.toBody()).build();
        getClient().newCall(request).enqueue(new CallbackTrans(responseHandler));
        TLog.log("POST " + url + "&" + params);
    }

    /**
     * Caller headers, which may be null, are copied in order, and the json string is sent as the
     * body with a UTF-8 JSON media type.
     */
    public static void postJson(String url, Header[] headers, String json, AsyncHttpResponseHandler responseHandler) {

        Request.Builder builder = new Request.Builder();
        builder.url(getAbsoluteApiUrl(url));
        if (null != headers) {
            for (Header header : headers) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        builder.post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json)).build();

        Request request = builder.build();

        getClient().newCall(request).enqueue(new CallbackTrans(responseHandler));

        TLog.log("POST " + url + "&" + json);
    }


    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        // The URL is made absolute; the query string, already encoded, is added after the URL is
        // encoded, and only when params are non-null and non-empty.
        url = getAbsoluteApiUrl(url);
        if (params != null && !StringUtils.isEmpty(params.toString()))
            url = getUrlWithQueryString(true, url) + "?"
                    + params.toString();
        Log.e("sdk_url",url);
        // Every GET carries these fixed headers: a content type, keep-alive, an SDK version and
        // the platform name.
        Request request = new Request.Builder().url(url).get().addHeader("content-Type", "application/json;charset=utf-8")
                .addHeader("connection", "keep-alive").addHeader("sdk-version", "3.0.1").addHeader("platform", "android").build();
        getClient().newCall(request).enqueue(new CallbackTrans(responseHandler));

    }
    // 以单元素JSON数组提交参数
    public static void postArray(String url, RequestParams params, TextHandler responseHandler) {

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Wraps the single object built from params.urlParams in brackets; for example {"a":"1"}
        // becomes [{"a":"1"}].
        String json="["+new JSONObject(params.urlParams).toString()+"]";
        RequestBody requestBody = RequestBody.create(JSON, json);
        Log.e("xxxdahshua",json);
        // An explicit Content-Type header is added alongside the media type already set on the
        // body.
        Request request = new Request.Builder().addHeader("Content-Type", "application/json").url(getAbsoluteApiUrl(url)).post(requestBody).build();
        getClient().newCall(request).enqueue(new CallbackTrans(responseHandler));
        Log.e("asasasxcxx", url + "&" + params);
    }

    // 以JSON对象提交参数
    public static void post(String url, RequestParams params, TextHandler responseHandler) {

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Sends params.urlParams as a single JSON object, unlike postArray, which wraps it in an
        // array.
        String json=new JSONObject(params.urlParams).toString();
        RequestBody requestBody = RequestBody.create(JSON, json);
        Log.e("xxxdahshua",json);
        Request request = new Request.Builder().addHeader("Content-Type", "application/json").url(getAbsoluteApiUrl(url)).post(requestBody).build();
        getClient().newCall(request).enqueue(new CallbackTrans(responseHandler));
        Log.e("asasasxcxx", url + "&" + params);
    }

    /**
     * Decodes and then re-encodes, so a raw or an already encoded URL ends up encoded once; for
     * example a path "a b" or "a%20b" both come out as "a%20b". If anything fails, the error is
     * logged and the URL is returned unchanged.
     */
    public static String getUrlWithQueryString(boolean shouldEncodeUrl, String url) {
        if (url == null)
            return null;

        if (shouldEncodeUrl) {
            try {
                String decodedURL = URLDecoder.decode(url, "UTF-8");
                URL _url = new URL(decodedURL);
                URI _uri = new URI(_url.getProtocol(), _url.getUserInfo(),
                        _url.getHost(), _url.getPort(), _url.getPath(),
                        _url.getQuery(), _url.getRef());
                // The multi-argument URI constructor quotes illegal characters, and toASCIIString
                // percent-encodes any non-ASCII ones.
                url = _uri.toASCIIString();
            } catch (Exception ex) {
                AsyncHttpClient.log.e("AsyncHttpClient",
                        "getUrlWithQueryString encoding URL", ex);
            }
        }

        return url;
    }

}
