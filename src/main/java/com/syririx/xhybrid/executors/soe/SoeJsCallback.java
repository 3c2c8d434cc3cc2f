package com.syririx.xhybrid.executors.soe;

import com.minobex.ns.alice.xsoe.SdkXSoeError;
import com.minobex.ns.alice.xsoe.SdkXSoeEvaluationCallback;
import com.syririx.xweb.jsbridge.CallBackFunction;

/** Answers the page's start call with the evaluation result (summary and details) or the error. */
public class SoeJsCallback extends SdkXSoeEvaluationCallback {
    public final CallBackFunction function;

    public SoeJsCallback(CallBackFunction function) {
        this.function = function;
    }

    @Override
    public void onEvaluationData(String jsonStr) {
        function.onCallBack(jsonStr);
    }

    @Override
    public void error(SdkXSoeError error) {
        function.onCallBack(XSOEManager.error(error));
    }
}
