/*
 * Base for executors that return their answer synchronously as a string; the callback overload is
 * left empty.
 */
package com.syririx.xweb.js.abs;

import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.HybridConfig;
import com.syririx.xweb.jsbridge.CallBackFunction;

/**
 * 回调网页 用于不需要返回数据进行处理的方法
 */
public abstract class AbsJsExecutor implements IJsMethodExecutor {

    public String result = "";

    @Override
    public abstract String nativeToJsData(AbsH5Activity activity, String param, HybridConfig config);

    /**
     * Does nothing, so the CallBackFunction is not called unless a subclass overrides this.
     */
    @Override
    public void nativeToJsData(AbsH5Activity activity, String param, CallBackFunction function, HybridConfig config) {

    }
}
