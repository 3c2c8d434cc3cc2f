package com.syririx.xhybrid.executors.soe;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.alice.xsoe.SdkXEvaluationParam;
import com.minobex.ns.alice.xsoe.SdkXSoe;
import com.minobex.ns.alice.xsoe.SdkXSoeCallback;
import com.minobex.ns.alice.xsoe.SdkXSoeConfig;
import com.minobex.ns.alice.xsoe.SdkXSoeError;
import com.minobex.ns.alice.xsoe.SdkXSoeEvaluationCallback;
import com.syririx.xweb.ExecutorResult;
import com.syririx.xweb.jsbridge.CallBackFunction;

/**
 * The pages' oral evaluation (initSoeTest, startSoeTest, stopSoeTest, cancelSoeTest) over the
 * speech SDK's SdkXSoe: initSoeTest's data holds the page's settings (SdkXSoeConfig's fields),
 * startSoeTest's the question (SdkXEvaluationParam's fields).
 */
public class XSOEManager {
    public static XSOEManager instance;

    public static synchronized XSOEManager getInstance() {
        if (instance == null) {
            instance = new XSOEManager();
        }
        return instance;
    }

    public static String error(SdkXSoeError error) {
        return ExecutorResult.createErrorResult(error.code, error.desc);
    }

    /** Answers the page once the SOE component's config is loaded, or with the init error. */
    public void init(Application application, String data, CallBackFunction function) {
        SdkXSoeConfig config = JSON.parseObject(data, SdkXSoeConfig.class);
        if (config == null) {
            config = SdkXSoeConfig.with();
        }
        config.setInitCallback(new SdkXSoeCallback() {
            @Override
            public void success(String result) {
                function.onCallBack(ExecutorResult.createSuccessResult());
            }

            @Override
            public void error(SdkXSoeError errorCode) {
                function.onCallBack(XSOEManager.error(errorCode));
            }
        });
        SdkXSoe.init(application, config);
    }

    public void start(Activity activity, String data, SdkXSoeEvaluationCallback callback) {
        SdkXEvaluationParam param = JSON.parseObject(data, SdkXEvaluationParam.class);
        SdkXSoe.getInstance().start(activity, param == null ? new SdkXEvaluationParam() : param, callback);
    }

    public void stop(SdkXSoeCallback callback) {
        SdkXSoe.getInstance().stop(callback);
    }

    public void cancel(SdkXSoeCallback callback) {
        SdkXSoe.getInstance().cancel(callback);
    }
}
