/*
 * Shared constants for the evaluation component: an engine tag string, a value for an unknown
 * engine type, numeric error codes, execution-type and engine-priority flags, a start timeout, a
 * log setting key, and the keys used to read response JSON.
 */
package cn.alnora.soe.common;

/**
 * 固定内容常量
 */
public final class SOEComponentConstant {
    public final static String SOE_TAI = "soe_tai";
    public final static int ENGINE_TYPE_UNKNOWN = -1;

    /**
     * Error codes are not in numeric order, so compare against these names rather than numeric
     * ranges.
     */
    public final static int INIT_CONFIG_DATA_PARSE_FAIL = 99504;
    public final static int INIT_CONFIG_FAIL = 99505;
    public final static int INIT_CONFIG_FAIL_INITIALIZING = 99506;
    public final static int NEED_SET_APPKEY_AND_SECRETKEY = 99604;
    public final static int RECORD_AUDIO_PERMISSION_DENIED = 99511;
    public final static int EVALUATION_AUDIO_UPLOAD_GET_TOKEN_FAILED = 99512;
    public final static int EVALUATION_AUDIO_UPLOAD_FAILED = 99513;
    public final static int EVALUATION_SUBMIT_FAILED = 99514;
    public final static int EVALUATION_START_TIME_OUT = 99516;
    public final static int SCHEDULE_ENGINE_FAILED = 99509;
    public final static int LOG_EVALUATION_STATUS_SUCCESS = 0;

    public static final int EXECUTE_TYPE_COUNT = 0;
    public static final int EXECUTE_TYPE_CONCURRENT = 1;

    public static final int ENGINE_PRIMARY = 1;

    public static final int SOE_START_TIME_OUT_MSG = 0X1;

    /**
     * Computed as 30 * 1000, so the value is 30000.
     */
    public static final int SOE_START_TIME_OUT_MAX = 30 * 1000;

    public static final String SETTING_IS_PRINT_LOG = "is_print_log";

    public static final String RESPONSE_SUCCESS = "success";
    public static final String RESPONSE_CODE = "code";
    public static final String RESPONSE_MSG = "info";
    public static final String RESPONSE_DATA = "data";
    public static final String RESPONSE_EMPTY = "{}";
}
