/*
 * Relays a web-to-native call's parameter to the host's onLog callback and reports a success
 * result whether or not it was delivered.
 */
package com.syririx.xweb.js;

import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.ExecutorResult;
import com.syririx.xweb.HybridConfig;
import com.syririx.xutilslib.Judge;
import com.syririx.xweb.js.abs.AbsJsExecutor;

/**
 * 网页调用原生  参数通过回调输出
 */
public class WebCallNativeExecutor extends AbsJsExecutor {

    @Override
    public String nativeToJsData(AbsH5Activity activity, String param, HybridConfig config) {
        // A missing config or callback skips the relay; unlike the log executors, it returns
        // ExecutorResult's success value rather than SUCCESS.
        if(!Judge.isEmpty(config) && !Judge.isEmpty(config.getCallback())){
            config.getCallback().onLog(param);
        }
        return ExecutorResult.createSuccessResult();
    }
}
