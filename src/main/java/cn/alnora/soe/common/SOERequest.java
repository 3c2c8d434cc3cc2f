/*
 * Holds the parameter key strings used when building evaluation requests and reading their fields.
 * Each constant's value, not its name, is the key that is actually used, so changing a value
 * changes what is sent or looked up, while renaming a constant does not.
 */
package cn.alnora.soe.common;

// 网络
public class SOERequest {
    public static final String PARAM_CONVERT = "convert";
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_SCORE_COEFF = "scoreCoeff";
    public static final String PARAM_QUES_TYPE = "quesType";
    public static final String PARAM_AUDIO_PATH = "audioPath";
    public static final String PARAM_RESULT = "result";
    public static final String PARAM_REQUEST_ID = "requestId";
    public static final String PARAM_SCHOOL_CODE = "schoolCode";
    public static final String PARAM_REGION_CODE = "regionCode";
    public static final String PARAM_CLASS_ID = "classId";
    public static final String PARAM_DEVID = "devId";
    public static final String PARAM_FILE_NAME = "fileName";
    public static final String PARAM_QUES_ID = "quesId";
    /**
     * The key string is bussinessId, spelled differently from the constant name; only the string
     * value takes part in any map lookup or request.
     */
    public static final String PARAM_BUSINESS_ID = "bussinessId";
    public static final String PARAM_REF_TEXT = "refText";
    public static final String PARAM_RANK = "rank";
    public static final String PARAM_RECORD_ID = "recordId";
    public static final String PARAM_FILE_ID = "fileId";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_DURATION = "duration";
    public static final String PARAM_SCHOOL_ID = "schoolId";
    public static final String PARAM_BASE64ENC = "base64Enc";
    public static final String PARAM_SUBMIT_TIME = "submitTime";
    public static final String PARAM_OOV_WORDS = "oovWords";
    public static final String PARAM_ID_LIST = "idList";
    public static final String PARAM_USER_ID = "userId";
    public static final String PARAM_SCENE_ID = "sceneId";
    public static final String PARAM_VIP = "vip";
    public static final String PARAM_REQUEST_JSON = "requestJson";
    public static final String PARAM_END_TIME = "endTime";
    public static final String PARAM_ENGINE = "engine";
}
