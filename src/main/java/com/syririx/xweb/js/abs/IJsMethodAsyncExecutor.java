package com.syririx.xweb.js.abs;

import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.HybridConfig;
import com.syririx.xweb.jsbridge.CallBackFunction;

/** 回调网页 用于需要返回数据进行处理的方法*/
public interface IJsMethodAsyncExecutor {

    /**
     * Repeated in IJsMethodExecutor; both copies must keep the same value.
     */
    String SUCCESS = "success";
    String FAILURE = "failure";

    /**
     * 用于需要返回数据进行处理的方法
     * @param activity
     * @param parameter  参数
     * @param function   回调方法
     * @param config     配置信息
     */
    void nativeToJsData(AbsH5Activity activity, String parameter, CallBackFunction function, HybridConfig config);

}
