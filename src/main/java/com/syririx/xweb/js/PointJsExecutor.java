/*
 * Passes tracking-point data from the page to the host, through onLog rather than onMethod.
 */
package com.syririx.xweb.js;

import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.HybridConfig;
import com.syririx.xutilslib.Judge;
import com.syririx.xweb.js.abs.AbsJsExecutor;

/**
 * 埋点数据  通过回调输出
 */
public class PointJsExecutor extends AbsJsExecutor {

    @Override
    public String nativeToJsData(AbsH5Activity activity, String param, HybridConfig config) {

        // Without a config or callback the data is skipped; the result is SUCCESS either way.
        if(!Judge.isEmpty(config) && !Judge.isEmpty(config.getCallback())){
            config.getCallback().onLog(param);
        }
        return SUCCESS;
    }
}
