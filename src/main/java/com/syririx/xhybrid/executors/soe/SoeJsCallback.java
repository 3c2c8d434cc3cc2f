package com.syririx.xhybrid.executors.soe;

import com.syririx.xsoe.XSoeEvaluationCallback;
import com.syririx.xweb.jsbridge.CallBackFunction;

/** Answers the page's start or stop call with the evaluation result or the error. */
public class SoeJsCallback extends XSoeEvaluationCallback {
    public final CallBackFunction function;

    public SoeJsCallback(CallBackFunction function) {
        this.function = function;
    }

    @Override
    public void onEvaluationData(String jsonStr) {
        function.onCallBack(jsonStr);
    }

    @Override
    public void error(String msg) {
        function.onCallBack(msg);
    }
}
