package com.syririx.xhybrid.executors.soe;

import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.HybridConfig;
import com.syririx.xweb.js.abs.AbsJsAsyncExecutor;
import com.syririx.xweb.jsbridge.CallBackFunction;

/** initSoeTest: sets up the oral evaluation with the page's settings. */
public class InitSoeExecutor extends AbsJsAsyncExecutor {
    @Override
    public void nativeToJsData(AbsH5Activity activity, String param, CallBackFunction function, HybridConfig config) {
        XSOEManager.getInstance().init(activity.getApplication(), param, function);
    }
}
