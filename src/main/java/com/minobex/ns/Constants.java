package com.minobex.ns;

import okhttp3.HttpUrl;

/**
 * The SDK's environment (envType: 0 test, 1 staging, 2 production), the cache-key prefixes and
 * cache times of each, and the SDK backend's host. In the test environment the system property
 * standin.url, when set, takes the place of every host the SDK calls (the backend stand-in).
 */
public class Constants {
    public static final String TEST = "TEST";
    public static final String STAGE = "STAGE";
    public static final String Release = "Release";

    /** ACache times, in seconds. */
    public static final int CACHE_TIME_5MIN = 5 * 60;
    public static final int CACHE_TIME_15MIN = 15 * 60;
    public static final int CACHE_TIME_30MIN = 30 * 60;

    /** The result code of a book-resource answer whose token has expired. */
    public static final String RES_TOKEN_EXPIRE = "100003";

    public static final String STANDIN_URL = "standin.url";

    public static int envType = 2;

    public static void setEnvType(int type) {
        envType = type;
    }

    /** The SDK backend: API, book resources and logs. */
    public static String getSdkHost() {
        if (envType == 0) {
            return "http://testing.books.example";
        } else if (envType == 1) {
            return "https://staging.books.example";
        }
        return "https://books.example";
    }

    /** The URL a request of this environment goes to: in the test environment, the stand-in when one is set. */
    public static HttpUrl toEnvUrl(HttpUrl url) {
        String standin = System.getProperty(STANDIN_URL);
        if (envType != 0 || standin == null) {
            return url;
        }
        HttpUrl host = HttpUrl.get(standin);
        return url.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
    }
}
