package com.syririx.xhybrid.executors.soe;

import com.minobex.ns.alice.xsoe.SdkXSoeCallback;
import com.minobex.ns.alice.xsoe.SdkXSoeError;
import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.ExecutorResult;
import com.syririx.xweb.HybridConfig;
import com.syririx.xweb.js.abs.AbsJsAsyncExecutor;
import com.syririx.xweb.jsbridge.CallBackFunction;

/** stopSoeTest: ends the recording; the result then answers the page's startSoeTest call. */
public class StopSoeExecutor extends AbsJsAsyncExecutor {
    @Override
    public void nativeToJsData(AbsH5Activity activity, String param, CallBackFunction function, HybridConfig config) {
        XSOEManager.getInstance().stop(new SdkXSoeCallback() {
            @Override
            public void success(String data) {
                function.onCallBack(ExecutorResult.createSuccessResult());
            }

            @Override
            public void error(SdkXSoeError errorcode) {
                function.onCallBack(XSOEManager.error(errorcode));
            }
        });
    }
}
