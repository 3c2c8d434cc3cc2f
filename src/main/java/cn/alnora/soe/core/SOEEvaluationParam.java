/*
 * Input for one evaluation. The fields are boxed and may be null, and extraParam carries free-form
 * additional values.
 */
package cn.alnora.soe.core;

import java.util.HashMap;

/**
 * 一次评估上传的参数
 */
public class SOEEvaluationParam {
    public Integer engineType;
    public Integer coreType;
    public String refText;
    public Integer rank;// 满分
    public HashMap<String, Object> extraParam;
    // 录音文件名
    public String fileName;
}
