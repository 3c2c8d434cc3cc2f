package network.callback;

import java.io.IOException;

import logging.core.LogCore;

import network.utils.NetworkSetup;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request and its answer (status, time, and the body when asked) under the tag, or
 * "Network" when the tag is null, while the network layer is in debug mode.
 */
public class LogInterceptor implements Interceptor {
    private final String tag;
    private final boolean printBody;

    public LogInterceptor(String tag, boolean printBody) {
        this.tag = tag == null ? "Network" : tag;
        this.printBody = printBody;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetworkSetup.isDebugMode()) {
            return chain.proceed(request);
        }
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        LogCore.Entry log = LogCore.tag(tag);
        log.d(null, "%s %s -> %d (%d ms)", request.method(), request.url(), response.code(), System.currentTimeMillis() - start);
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        if (printBody && type != null && ("json".equals(type.subtype()) || "text".equals(type.type()))) {
            log.d(null, "%s", response.peekBody(64 * 1024).string());
        }
        return response;
    }
}
