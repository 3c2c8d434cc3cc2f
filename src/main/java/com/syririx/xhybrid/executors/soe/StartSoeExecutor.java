package com.syririx.xhybrid.executors.soe;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.HybridConfig;
import com.syririx.xweb.js.abs.AbsJsAsyncExecutor;
import com.syririx.xweb.jsbridge.CallBackFunction;

/**
 * startSoeTest: starts an evaluation of the page's text; the page's "statusChanged" handler name
 * goes to the activity, which tells it when the evaluation is cancelled.
 */
public class StartSoeExecutor extends AbsJsAsyncExecutor {
    public interface StatusCallBack {
        void onStatusCallBack(String statusChangedName);
    }

    public final StatusCallBack statusCallBack;

    public StartSoeExecutor(StatusCallBack statusCallBack) {
        this.statusCallBack = statusCallBack;
    }

    @Override
    public void nativeToJsData(AbsH5Activity activity, String param, CallBackFunction function, HybridConfig config) {
        JSONObject object = JSON.parseObject(param);
        if (object != null && object.containsKey("statusChanged")) {
            statusCallBack.onStatusCallBack(object.getString("statusChanged"));
        }
        XSOEManager.getInstance().start(activity, param, new SoeJsCallback(function));
    }
}
