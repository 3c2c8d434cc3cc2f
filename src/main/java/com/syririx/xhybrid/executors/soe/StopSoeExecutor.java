package com.syririx.xhybrid.executors.soe;

import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.HybridConfig;
import com.syririx.xweb.js.abs.AbsJsAsyncExecutor;
import com.syririx.xweb.jsbridge.CallBackFunction;

/** stopSoeTest: ends the recording; the page gets the evaluation result. */
public class StopSoeExecutor extends AbsJsAsyncExecutor {
    @Override
    public void nativeToJsData(AbsH5Activity activity, String param, CallBackFunction function, HybridConfig config) {
        XSOEManager.getInstance().stop(new SoeJsCallback(function));
    }
}
