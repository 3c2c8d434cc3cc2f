/*
 * Base for executors that answer the page asynchronously: subclasses implement the
 * CallBackFunction overload, while the synchronous overload only returns "success".
 */
package com.syririx.xweb.js.abs;

import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.HybridConfig;
import com.syririx.xweb.jsbridge.CallBackFunction;

/**
 * 回调网页 用于需要返回数据进行处理的方法
 */
public abstract class AbsJsAsyncExecutor implements IJsMethodExecutor {

    /**
     * These instance fields hide the interface constants of the same name and hold equal values.
     */
    public String SUCCESS = "success";
    public String FAILURE = "failure";

    public abstract void nativeToJsData(AbsH5Activity activity, String param, CallBackFunction function, HybridConfig config);

    public String nativeToJsData(AbsH5Activity activity, String param, HybridConfig config) {        return SUCCESS;    }
}
