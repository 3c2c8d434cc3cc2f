/*
 * Closes the hosting activity when the page asks to pop the current window, ignoring the parameter
 * and config.
 */
package com.syririx.xweb.js;

import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.ExecutorResult;
import com.syririx.xweb.HybridConfig;
import com.syririx.xweb.js.abs.AbsJsExecutor;

/**
 * 关闭当前页面
 */
public class PopWindowExecutor extends AbsJsExecutor {

    @Override
    public String nativeToJsData(AbsH5Activity activity, String param, HybridConfig config) {
        // finish() runs before the result is built, so activity must not be null.
        activity.finish();
        return ExecutorResult.createSuccessResult();
    }
}
