/*
 * Shows the raw parameter string from the page as an informational toast.
 */
package com.syririx.xweb.js;

import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.ExecutorResult;
import com.syririx.xweb.HybridConfig;
import com.syririx.xweb.js.abs.AbsJsExecutor;
import com.syririx.xwidget.XToast;

/**
 * 显示提示信息
 */
public class ShowMassageExecutor extends AbsJsExecutor {

    @Override
    public String nativeToJsData(AbsH5Activity activity, String param, HybridConfig config) {
        // param is displayed unparsed, so a JSON payload appears verbatim.
        XToast.info(param);
        return ExecutorResult.createSuccessResult();
    }
}
