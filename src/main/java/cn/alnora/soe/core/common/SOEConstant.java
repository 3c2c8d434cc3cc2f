package cn.alnora.soe.core.common;

/**
 * Error codes handed to SOEError. They fall in separate ranges: initialization 995xx, start, stop
 * and cancel 99000 to 99002, evaluation parameters 996xx, result parsing 997xx. The same code can
 * be raised by more than one engine, so the engine type passed next to it tells the engines apart.
 */
public class SOEConstant {

    // ========================== 默认 =========================
    // http 链接前缀
    public static final String DEFAULT_HTTP_PREFIX = "http://";
    // https 链接前缀
    public static final String DEFAULT_HTTPS_PREFIX = "https://";
    // 默认 mp3 后缀
    public static final String DEFAULT_MP3_SUFFIX = ".mp3";
    // 默认 wav 后缀
    public static final String DEFAULT_WAV_SUFFIX = ".wav";

    // ======================= 初始化 ===========================
    // 初始化配置失败
    public static final int INIT_FAIL_CONFIG = 99506;
    // chi 引擎初始化失败
    public static final int INIT_FAIL_CHI_VOX = 99501;
    // tai 引擎初始化失败
    public static final int INIT_FAIL_TAI = 99502;
    // st 引擎初始化失败
    public static final int INIT_FAIL_ST = 99503;
    // clio 引擎初始化失败
    public static final int INIT_FAIL_CLIO = 99504;
    // 没有匹配到任何引擎错误
    public static final int NO_MATCH_ENGINE = 99508;

    // =========================== 开始 ===========================
    // engine start fail （引擎开始评测 发生错误）
    public static final int ENGINE_START_FAIL = 99000;

    // ========================= 暂停 ============================
    // engine stop fail（引擎暂停评测 发生错误）
    public static final int ENGINE_STOP_FAIL = 99001;

    // ========================= 取消 ============================
    // engine cancel fail（引擎取消评测 发生错误）
    public static final int ENGINE_CANCEL_FAIL = 99002;

    // ======================= 评测参数 ===========================
    // 一些评测参数为空
    public static final int EVALUATION_PARAM_TEXT_ERROR = 99603;
    // 评测的类型与实际条件不匹配
    public static final int EVALUATION_PARAM_TYPE_ERROR = 99601;

    // ======================= 评测结果 ============================
    // 评测结果格式错误解析错误
    public static final int RESULT_FORMAT_ERROR = 99702;

    // ======================= provision ============================
    // provision 名称
    public static final String PROVISION_NAME = "aiengine.provision";
}
