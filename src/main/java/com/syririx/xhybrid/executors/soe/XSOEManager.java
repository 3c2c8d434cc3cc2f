package com.syririx.xhybrid.executors.soe;

import com.syririx.xsoe.XSoeEvaluationCallback;
import com.syririx.xweb.ExecutorResult;
import com.syririx.xweb.jsbridge.CallBackFunction;

/**
 * The pages' oral evaluation (initSoeTest, startSoeTest, stopSoeTest, cancelSoeTest). Its engine
 * is the speech SDK's com.minobex.ns.alice.xsoe.SdkXSoe, which is not in the build yet: until it
 * is joined here, init, start and stop answer the page that the engine is not ready, and cancel
 * ends at once.
 */
public class XSOEManager {
    public static final int NOT_READY = 777001;
    public static XSOEManager instance;

    public static synchronized XSOEManager getInstance() {
        if (instance == null) {
            instance = new XSOEManager();
        }
        return instance;
    }

    public String notReady() {
        return ExecutorResult.createErrorResult(NOT_READY, "语音测评引擎未就绪");
    }

    public void init(String data, CallBackFunction function) {
        function.onCallBack(notReady());
    }

    public void start(String data, XSoeEvaluationCallback callback) {
        callback.error(notReady());
    }

    public void stop(XSoeEvaluationCallback callback) {
        callback.error(notReady());
    }

    public void cancel(XSoeEvaluationCallback callback) {
        callback.success("cancel");
    }
}
