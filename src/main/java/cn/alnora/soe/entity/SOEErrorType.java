package cn.alnora.soe.entity;

public class SOEErrorType {

    /**
     * Error category codes start at 0 and are plain ints, not an enum.
     */
    public static final int TOKEN = 0; //token 获取 出错

    public static final int EVALUATION = 1; //评测 出错

    public static final int UPLOAD = 2; //上传 出错

    public static final int RECORD = 3; //录音 出错
}
