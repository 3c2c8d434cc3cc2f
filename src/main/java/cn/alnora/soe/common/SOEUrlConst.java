/*
 * Holds the base addresses, one for release and one for a test environment, plus the endpoint
 * paths appended to them, several of which have a v2 variant next to the original.
 */
package cn.alnora.soe.common;

/**
 * 请求地址
 */
public final class SOEUrlConst {
    public final static String SOE_BASE_URL = "https://eval.example/speech";
    //测试环境
    public final static String SOE_BASE_URL_DEBUG = "http://eval-test.example";

    public final static String SOE_CONFIG = "/api/initialize";
    public final static String SOE_CONFIG_V2 = "/api/initialize/v2";
    public final static String SOE_SUBMIT = "/api/submit";
    public final static String SOE_ACQUIRE = "/api/acquire";
    public final static String SOE_RELEASE = "/api/release";
    public final static String SOE_ACQUIRE_V2 = "/api/acquire/v2";
    public final static String SOE_RELEASE_V2 = "/api/release/v2";
    /**
     * The braces mark a path segment that is substituted per request, in Retrofit template style,
     * with the value named correctId.
     */
    public final static String SOE_RESULT = "/api/result/{correctId}";
    public final static String SOE_FINISHED = "/api/result/finished";
    public final static String SOE_SAVE_LOG = "/api/log";
    public final static String SOE_SAVE_LOG_V2 = "/api/log/v2";
    public final static String SOE_GET_UPLOAD_TOKEN = "/api/getUploadToken"; // 获取上传TOKEN
}
