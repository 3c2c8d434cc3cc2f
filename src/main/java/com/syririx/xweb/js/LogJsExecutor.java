/*
 * Forwards a page lifecycle log string from the web page to the host's onLog callback.
 */
package com.syririx.xweb.js;

import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.HybridConfig;
import com.syririx.xutilslib.Judge;
import com.syririx.xweb.js.abs.AbsJsExecutor;

/**
 * 处理页面  用于页面声明周期处理 页面生命周期日志
 */
public class LogJsExecutor extends AbsJsExecutor {

    @Override
    public String nativeToJsData(AbsH5Activity activity, String param, HybridConfig config) {

        // When the config or its callback is empty per Judge, the message is dropped, but SUCCESS
        // ("success") is still returned.
        if(!Judge.isEmpty(config) && !Judge.isEmpty(config.getCallback())){
            config.getCallback().onLog(param);
        }
        return SUCCESS;
    }
}
