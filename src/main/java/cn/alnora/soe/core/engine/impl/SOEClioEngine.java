/*
 * Adapts the shared SOEEngine contract to the SpeechEvaluator SDK. Builder.build() creates the
 * engine and immediately calls initialize(), which sets up the shared evaluator with the context,
 * credentials, debug flag and server URL. start() validates the request and converts it into an
 * AudioParam in createClioEvaluationParam(). It then starts the evaluator with a listener that
 * passes success, parsed results and SDK errors to the caller's callback. stop() and cancel()
 * forward to the same evaluator through callSuccess/callError. parseResult() needs the fileName
 * that createClioEvaluationParam() writes back into the param, so it must run after start() for
 * that param.
 */
package cn.alnora.soe.core.engine.impl;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.alnora.soe.core.SOEError;
import cn.alnora.soe.core.SOEEvaluationCallback;
import cn.alnora.soe.core.SOEEvaluationParam;
import cn.alnora.soe.core.SOEEvaluationResult;
import cn.alnora.soe.core.SOEStartEvaluationCallback;
import cn.alnora.soe.core.common.SOEConstant;
import cn.alnora.soe.core.engine.SOEEngine;
import cn.alnora.soe.core.util.SOEFileUtils;
import cn.alnora.soe.core.util.SOEParseResultUtils;

import engine.api.EngineListener;
import engine.api.EngineListenerAdapter;
import engine.api.EngineResult;
import app.config2.EvalConfig;
import app.evaluation.SpeechEvaluator;
import app.model.AudioParam;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Engine adapter over a SpeechEvaluator singleton. The engine state lives in
 * SpeechEvaluator.getInstance(), not in this object, so destroy and the null checks act on the
 * shared instance.
 */
public class SOEClioEngine implements SOEEngine {

    /**
     * Log tag, used when no callback is supplied and for initialization failures.
     */
    public static final String TAG = SOEClioEngine.class.getSimpleName();

    public String mSecretId;

    public String mSecretKey;

    public Application mContext;

    public boolean mDebug;

    public String mClioWebSocketBaseUrl;

    /**
     * Reachable only through Builder.build(), which calls initialize() right after this copy.
     */
    private SOEClioEngine(SOEClioEngine.Builder builder) {
        mContext = builder.mContext;
        mDebug = builder.mDebug;
        mSecretId = builder.mSecretId;
        mSecretKey = builder.mSecretKey;
        mClioWebSocketBaseUrl = builder.mClioWebSocketBaseUrl;
    }

    /**
     * 错误回调
     */
    private void callError(SOEEvaluationCallback callback, SOEError e) {
        // Without a callback the error is only logged, so stop() and cancel() accept a null
        // callback.
        if (callback != null) {
            callback.error(e);
        } else {
            Log.d(TAG, e.code + " : " + e.desc);
        }
    }

    /**
     * 成功回调
     */
    private void callSuccess(SOEEvaluationCallback callback, String msg) {
        if (callback != null) {
            callback.success(msg);
        } else {
            // A null message is logged as an empty string.
            Log.d(TAG, msg == null ? "" : msg);
        }
    }

    /**
     * 返回引擎名字
     *
     * @return 引擎名字
     */
    @Override
    public String getName() {
        // The same "clio" key names the recording subdirectory in getRecordDir() and
        // createClioEvaluationParam().
        return "clio";
    }

    /**
     * 返回引擎的唯一类别
     *
     * @return 引擎类别
     */
    @Override
    public int getType() {
        // Type code 3 is also passed as the last argument to SOEError.error in start().
        return 3;
    }

    /**
     * 创建引擎
     */
    @Override
    public synchronized void initialize() {

        // Without a context or credentials no evaluator is set up here, and start() then reports
        // INIT_FAIL_CLIO if getInstance() finds none.
        if (mContext == null || TextUtils.isEmpty(mSecretId) || TextUtils.isEmpty(mSecretKey)) {
            Log.e(TAG, " clio engine fail please set secretId and secretKey");
            return;
        }

        // The evaluator is not kept in a field; every later method fetches it with the no-argument
        // getInstance(). mDebug selects the test environment, and the server URL is whatever the
        // builder set, possibly null.
        SpeechEvaluator.getInstance(mContext, new EvalConfig.ConfigBuilder()
                .setTestEnv(mDebug)
                .setAppId(mSecretId)
                .setAppSecret(mSecretKey)
                .setServerUrl(mClioWebSocketBaseUrl)
                .build());
    }

    /**
     * 处理 evaluationParam
     */
    private AudioParam createClioEvaluationParam(SOEEvaluationParam engineParam) {

        AudioParam message = new AudioParam();
        // The evaluation's rank goes into duration and the reference text into recordId; the SDK
        // reads them under those field names.
        message.duration = engineParam.rank;
        // 参考文本
        message.recordId = engineParam.refText;
        // 保存录音的地址
        message.filePath = SOEFileUtils.getRecordDir(mContext,"clio");
        // 录音的文件名
        if (TextUtils.isEmpty(engineParam.fileName)) {
            // The param is changed in place, so parseResult() later rebuilds the same path. With
            // no name a millisecond timestamp is used; a given name keeps its base from
            // getFileNameNoEx() and always gets ".wav".
            engineParam.fileName = System.currentTimeMillis() + ".wav";
        } else {
            engineParam.fileName = SOEFileUtils.getFileNameNoEx(engineParam.fileName) + ".wav";
        }
        message.fileName = engineParam.fileName;

        Object userId = null;
        Object adjust = null;

        // Extra parameters are read only from a non-empty map; only the "userId" and "adjust" keys
        // are used.
        if (engineParam.extraParam != null && engineParam.extraParam.size() > 0) {
            userId = engineParam.extraParam.get("userId");
            adjust = engineParam.extraParam.get("adjust");
        }

        // adjust 参数设置
        if (adjust != null) {
            // params stays unset unless adjust is present, and then holds {"details": {"adjust":
            // adjust}}.
            message.params = new HashMap<>();
            try {
                JSONObject detailsObject = new JSONObject();
                detailsObject.put("adjust", adjust);
                message.params.put("details", detailsObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 用户指定的参数设置
        if (userId instanceof String) {
            // Only a String userId is used; a missing or non-String value gives an empty
            // sentenceId.
            message.sentenceId = (String) userId;
        } else {
            message.sentenceId = "";
        }


        // 评测类型判定
        // 实时句子评测
        if (engineParam.coreType == 3 || engineParam.coreType == 4) {
            // coreType is an Integer unboxed here, so it must not be null; start() rejects null
            // before this runs. Codes 3 and 4 both map to sentence scoring.
            message.text = "sent.score";
        }
        // 单词评测、发音评测
        else if (engineParam.coreType == 1 || engineParam.coreType == 2) {
            // Codes 1 and 2 share word pronunciation scoring.
            message.text = "word.pron";
        }

        // 单句识别
        else if (engineParam.coreType == 7) {
            message.text = "sent.choice";
        }

        // 句子评测
        else if (engineParam.coreType == 5) {
            message.text = "pred.score";
        }

        // 不支持的类型
        else {
            // Any other code, such as 6 or 8, returns null, and start() reports
            // EVALUATION_PARAM_TYPE_ERROR.
            return null;
        }

        return message;
    }

    /**
     * 对外提供的开始评测的方法
     */
    @Override
    public synchronized void start(SOEEvaluationParam engineParam, SOEStartEvaluationCallback callback) {

        // 基本参数判空处理
        if (engineParam == null || TextUtils.isEmpty(engineParam.refText) || engineParam.coreType == null || engineParam.rank == null) {
            // The callback is used without a null check, unlike stop() and cancel(), so start()
            // needs a non-null callback.
            callback.error(SOEError.error(SOEConstant.EVALUATION_PARAM_TEXT_ERROR, " clio evaluation parameter error ", 3));
            return;
        }


        // 评测引擎为空时报错，并重新初始化
        if (SpeechEvaluator.getInstance() == null) {
            // The caller is told about the failure and initialize() is called again, but this
            // start() ends without evaluating. A later call can succeed once an evaluator exists.
            callback.error(SOEError.error(SOEConstant.INIT_FAIL_CLIO, " clio engine create fail ", 3));
            initialize();
            return;
        }

        // 配置参数中间处理
        AudioParam evaluationParamJson = createClioEvaluationParam(engineParam);
        if (evaluationParamJson == null) {
            callback.error(SOEError.error(SOEConstant.EVALUATION_PARAM_TYPE_ERROR, " clio evaluation coreType does not match ", 3));
            return;
        }

        // The listener captures engineParam, so parseResult() sees the fileName set in
        // createClioEvaluationParam().
        final EngineListenerAdapter listener = new EngineListenerAdapter() {

            @Override
            public void success(String json) {
                callback.success(json);
            }

            @Override
            public void onEvaluationData(String result) {
                try {
                    // Any parse exception becomes RESULT_FORMAT_ERROR instead of reaching the
                    // SDK's thread.
                    SOEEvaluationResult mEvaluationResult = parseResult(engineParam, result);
                    callback.onEvaluationData(mEvaluationResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.error(SOEError.error(SOEConstant.RESULT_FORMAT_ERROR, " clio result format is wrong "));
                }
            }

            @Override
            public void error(EngineResult engineResult) {
                // SDK errors keep their own status, detail and message, and are tagged with engine
                // type 3.
                callback.error(SOEError.error(engineResult.status, engineResult.detail, engineResult.message, 3));
            }
        };


        SpeechEvaluator.getInstance().startEvaluation(evaluationParamJson, listener);
    }

    /**
     * 结束本次评测
     */
    @Override
    public void stop(SOEEvaluationCallback callback) {
        SpeechEvaluator speechEvaluator = SpeechEvaluator.getInstance();

        if (speechEvaluator == null) {
            callError(callback, SOEError.error(SOEConstant.ENGINE_STOP_FAIL, " please initialize first "));
        } else {

            final EngineListener listener = new EngineListener() {
                @Override
                public void success(String json) {
                    callSuccess(callback, json);
                }

                @Override
                public void error(EngineResult engineResult) {
                    callError(callback, SOEError.error(SOEConstant.ENGINE_STOP_FAIL, engineResult.message));
                }
            };

            // Success and failure both arrive through the listener; failures carry
            // ENGINE_STOP_FAIL with the SDK's message.
            speechEvaluator.stopEvaluation(listener);
        }

    }

    /**
     * 取消本次评测，与 stop 不同的是，不等到服务器端返回 result 就认为评测被暂停，直接本地清除录音等资源
     */
    @Override
    public void cancel(SOEEvaluationCallback callback) {
        SpeechEvaluator speechEvaluator = SpeechEvaluator.getInstance();

        if (speechEvaluator == null) {
            callError(callback, SOEError.error(SOEConstant.ENGINE_STOP_FAIL, " please initialize first "));
        } else {

            final EngineListener listener = new EngineListener() {
                @Override
                public void success(String json) {
                    callSuccess(callback, json);
                }

                @Override
                public void error(EngineResult engineResult) {
                    callError(callback, SOEError.error(SOEConstant.ENGINE_CANCEL_FAIL, engineResult.message));
                }
            };

            // Cancellation failures are reported as ENGINE_CANCEL_FAIL with the SDK's message.
            speechEvaluator.cancelEvaluation(listener);
        }
    }

    /**
     * 获取录音的默认存放目录
     *
     * @return 目录名
     */
    @Override
    public String getRecordDir() {
        // This is the same directory given to the SDK as filePath, so parseResult() points at the
        // saved recording.
        return SOEFileUtils.getRecordDir(mContext,"clio");
    }

    /**
     * 销毁引擎，释放资源
     */
    @Override
    public void destroy() {
        SpeechEvaluator speechEvaluator = SpeechEvaluator.getInstance();
        if (speechEvaluator == null) {
            return;
        }
        // release() acts on the shared instance and so affects every holder of it.
        speechEvaluator.release();
    }

    /**
     * 解析评测结果
     */
    @Override
    public SOEEvaluationResult parseResult(SOEEvaluationParam param, String result) throws JSONException {
        // Plain string concatenation, matching the filePath and fileName pair passed to the SDK in
        // start().
        String filePath = getRecordDir() + param.fileName;
        return SOEParseResultUtils.parseClioResult(param, result, filePath);
    }

    public static class Builder {

        public String mAppId;

        public String mSecretId;

        public String mSecretKey;

        public String mClioWebSocketBaseUrl;

        public boolean mDebug;

        public Application mContext;

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setSecretId(String secretId) {
            mSecretId = secretId;
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            mSecretKey = secretKey;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.mDebug = debug;
            return this;
        }

        public Builder setContext(Application context) {
            mContext = context;
            return this;
        }

        public Builder setWebScoketBaseUrl(String url) {
            mClioWebSocketBaseUrl = url;
            return this;
        }

        /**
         * initialize() only logs when setup is impossible, so build() returns an engine either
         * way.
         */
        public SOEClioEngine build() {
            SOEClioEngine engine = new SOEClioEngine(this);
            engine.initialize();

            return engine;
        }
    }

}
