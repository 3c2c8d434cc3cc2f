package com.syririx.xweb.js.abs;

import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.HybridConfig;

/** 回调网页 用于不需要返回数据进行处理的方法*/
public interface IJsMethodExecutor extends IJsMethodAsyncExecutor {

    /**
     * These redeclare the parent constants, so the two must be changed together.
     */
    String SUCCESS = "success";
    String FAILURE = "failure";

    /**
     * 用于不需要返回数据进行处理的方法    开发者可以根据最后的结果进行处理
     * @param activity
     * @param parameter  参数
     * @param config     配置信息
     */
    String nativeToJsData(AbsH5Activity activity, String parameter, HybridConfig config);
}
