/*
 * Result codes for evaluation errors; SdkUSoeComponent passes -10000, -13000 and 999 as literals
 * equal to RECORD_ERROR, PARAM_ERROR and PERMISSION_FAIL.
 */
package com.minobex.ns.alice.usoe;

public final class SdkUSoeComponentConstant {
    /**
     * Reported when the recorder fails.
     */
    public static final int RECORD_ERROR = -10000;
    /**
     * 成功
     */
    public static final int GET_VOICE_SCORE_SUCCESS = -12000;
    /**
     * 失败
     */
    public static final int GET_VOICE_SCORE_FAIL = -12001;
    /**
     * 上传成功
     */
    public static final int UPLOAD_SUCCESS = -11000;
    /**
     * 上传失败
     */
    public static final int UPLOAD_FAIL = -11001;

    /**
     * 参数错误
     */
    public static final int PARAM_ERROR = -13000;


    /**
     * 权限不通过
     */
    public static final int PERMISSION_FAIL = 999;
}
