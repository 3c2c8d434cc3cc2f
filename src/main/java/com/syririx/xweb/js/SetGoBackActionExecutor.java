/*
 * Triggers the activity's normal back-press handling when the page requests a go-back, ignoring
 * param and config.
 */
package com.syririx.xweb.js;

import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.ExecutorResult;
import com.syririx.xweb.HybridConfig;
import com.syririx.xweb.js.abs.AbsJsExecutor;

/**
 * 执行返回操作
 */
public class SetGoBackActionExecutor extends AbsJsExecutor {

    @Override
    public String nativeToJsData(AbsH5Activity activity, String param, HybridConfig config) {
        // Goes through onBackPressed rather than finish, so the activity's own back handling
        // applies instead of a direct close.
        activity.onBackPressed();
        return ExecutorResult.createSuccessResult();
    }
}
