package com.norvivel.core.utils.http;

import android.util.Log;

/**
 * What remains of the async HTTP client: its log, used by the OkHttp client's URL helpers.
 */
public class AsyncHttpClient {
    public static final LogInterface log = new LogInterface();

    public static class LogInterface {
        public void e(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }
    }
}
