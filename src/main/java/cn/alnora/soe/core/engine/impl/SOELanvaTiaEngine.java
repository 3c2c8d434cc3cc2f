/*
 * Adapts the SOEEngine contract to the LanvaTia Engine SDK. build() calls initialize(), which
 * calls Engine.create with a JSON config from createLanvaTiaInitParam(); the provision path comes
 * from an explicit path, then supplied bytes, then assets. start() validates the request and maps
 * coreType and extra keys into a request JSON in createLanvaTiaEvaluationParam(). It then fixes a
 * ".wav" file name, stores the recording path in currentRecordPath, and starts the SDK with a
 * built-in recorder saving there. The result listener passes volume levels, the final parsed
 * result and errors to the callback. currentRecordPath is shared between start() and
 * parseResult(), so a result is always parsed against the most recently started recording.
 */
package cn.alnora.soe.core.engine.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.alnora.soe.core.SOEError;
import cn.alnora.soe.core.SOEEvaluationCallback;
import cn.alnora.soe.core.SOEEvaluationParam;
import cn.alnora.soe.core.SOEEvaluationResult;
import cn.alnora.soe.core.SOEStartEvaluationCallback;
import cn.alnora.soe.core.common.SOEConstant;
import cn.alnora.soe.core.engine.SOEEngine;
import cn.alnora.soe.core.util.SOELanvaTiaHelper;
import cn.alnora.soe.core.util.SOEFileUtils;
import cn.alnora.soe.core.util.SOEParseResultUtils;

import com.lanvatia.aiengine.AudioSrc;
import com.lanvatia.aiengine.Engine;
import com.lanvatia.aiengine.EvalResult;
import com.lanvatia.aiengine.EvalResultListener;
import com.lanvatia.aiengine.RetValue;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Engine adapter over the LanvaTia SDK. Creation is asynchronous, so mEngine stays null until the
 * SDK's create callback succeeds. Every public operation checks for that null state, and start
 * retries initialization when it finds it.
 */
public class SOELanvaTiaEngine implements SOEEngine {

    public static final String TAG = SOELanvaTiaEngine.class.getSimpleName();

    /**
     * Set only by the create callback's onSuccess, and cleared by onFail and destroy(); every
     * public operation checks it for null.
     */
    public Engine mEngine;

    public String mAppId;

    public String mSecretId;

    public String mSecretKey;

    /**
     * May be replaced by createLanvaTiaInitParam() with the path of an extracted resource, so
     * later initialize() calls reuse that path.
     */
    public String mProvisionPath;

    /**
     * Used only when no provision path was given.
     */
    public byte[] mProvisionByte;

    public Context mContext;

    /**
     * Written by start() before the SDK starts and read by parseResult(); a second start()
     * replaces it.
     */
    public String currentRecordPath;

    /**
     * True while a create request is outstanding. It is volatile so that the reset in either
     * create callback is seen by later initialize() calls on other threads.
     */
    private volatile boolean mCreating;

    /**
     * Only copies configuration; no SDK engine exists until initialize() succeeds.
     */
    private SOELanvaTiaEngine(Builder builder) {
        mContext = builder.mContext;
        mAppId = builder.mAppId;
        mSecretId = builder.mSecretId;
        mSecretKey = builder.mSecretKey;
        mProvisionPath = builder.mProvisionPath;
        mProvisionByte = builder.mProvisionByte;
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
            Log.d(TAG, msg);
        }
    }

    /**
     * 获取录音的默认存放目录
     *
     * @return 目录名
     */
    @Override
    public String getRecordDir() {
        // Same "chi" directory used for the log file in createLanvaTiaInitParam() and for
        // currentRecordPath in start().
        return SOEFileUtils.getRecordDir(mContext,"chi");
    }

    /**
     * 创建引擎初始化参数
     */
    private JSONObject createLanvaTiaInitParam() {

        // If a JSON put fails, the partly filled object is still returned and passed to
        // Engine.create.
        JSONObject initParam = new JSONObject();
        try {

            // 如果 provisionPath 为空的话，优先使用 provisionByte 解压
            if (TextUtils.isEmpty(mProvisionPath) && mProvisionByte != null && mProvisionByte.length > 0) {
                // Order of precedence: an explicit path, then the supplied bytes, then the bundled
                // assets below.
                mProvisionPath = SOELanvaTiaHelper.extractResourceOnce(mContext, SOEConstant.PROVISION_NAME, mProvisionByte);
            }

            // 如果 provisionByte 也为空的话，那么使用 assets 解压
            if (TextUtils.isEmpty(mProvisionPath)) {
                // Reached when no path was given and the bytes were missing, empty or gave an
                // empty path.
                mProvisionPath = SOELanvaTiaHelper.extractResourceOnce(mContext, SOEConstant.PROVISION_NAME, false);
            }

            // The SDK's profiling output goes to "Log.txt" in the recording directory.
            String chiLogPath = SOEFileUtils.getRecordDir(mContext,"chi") + "Log.txt";

            // The secret id is sent under the "appKey" key.
            initParam.put("appKey", mSecretId);
            initParam.put("secretKey", mSecretKey);
            initParam.put("provision", mProvisionPath);
            JSONObject prof = new JSONObject();
            // Profiling and cloud evaluation are both enabled with 1.
            prof.put("enable", 1);
            prof.put("output", chiLogPath);
            initParam.put("prof", prof);
            JSONObject cloudDog = new JSONObject();
            cloudDog.put("enable", 1);
            initParam.put("cloud", cloudDog);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "init param error : " + e.getMessage());
        }

        return initParam;
    }

    /**
     * 返回引擎名字
     *
     * @return 引擎名字
     */
    @Override
    public String getName() {
        // "chi" is also the recording directory key.
        return "chi";
    }

    /**
     * 返回引擎的唯一类别
     *
     * @return 引擎类别
     */
    @Override
    public int getType() {
        // Type code 1 is also passed as the last argument to SOEError.error in start().
        return 1;
    }

    /**
     * 创建引擎
     */
    @Override
    public synchronized void initialize() {

        // A second call while a create is outstanding is ignored. Both callbacks clear the flag,
        // so a failed create can be retried, which start() does when mEngine is null.
        if (mCreating) {
            return;
        }
        mCreating = true;
        // The init JSON is rebuilt on every attempt, so provision resolution runs again if the
        // path is still empty.
        Engine.create(mContext, createLanvaTiaInitParam(), new Engine.CreateCallback() {
            @Override
            public void onFail(RetValue v) {
                Log.e(TAG, v.errId + " : " + v.error);
                // Leaving mEngine null makes start() report INIT_FAIL_CHI_VOX and retry creation.
                mEngine = null;
                mCreating = false;
            }

            @Override
            public void onSuccess(Engine engine) {
                // From here on start(), stop(), cancel() and destroy() act on this engine.
                mEngine = engine;
                mCreating = false;
            }
        });
    }

    /**
     * 评测数据处理
     *
     * @param engineParam 引擎中间参数
     */
    private JSONObject createLanvaTiaEvaluationParam(SOEEvaluationParam engineParam) {

        // Maps the shared coreType codes onto LanvaTia core types. An unknown coreType, or a JSON
        // failure, yields null, and start() reports that null as EVALUATION_PARAM_TYPE_ERROR.
        JSONObject evaluationParam = new JSONObject();
        try {

            // 核心类型
            evaluationParam.put("coreProvideType", "cloud");
            // 打开音量计分开关
            evaluationParam.put("soundIntensityEnable", 1);
            // 打开 vad 开关
            JSONObject jsonVadObject = new JSONObject();
            // VAD enabled with the fixed reference duration and low-speech seek values the SDK
            // expects here.
            jsonVadObject.put("vadEnable", 1);
            jsonVadObject.put("refDuration", 2);
            jsonVadObject.put("speechLowSeek", 20);
            evaluationParam.put("vad", jsonVadObject);

            // app 段中的 userId
            JSONObject jsonAppObject = new JSONObject();
            // A fixed user id is sent; the caller's extra params do not override it.
            jsonAppObject.put("userId", "soe_android");
            evaluationParam.put("app", jsonAppObject);

            // 音频类型， 默认是 wav
            JSONObject audioObject = new JSONObject();
            // Describes what the built-in recorder produces: mono WAV, 2 bytes per sample, 16000
            // Hz.
            audioObject.put("audioType", "wav");
            audioObject.put("channel", 1);
            audioObject.put("sampleBytes", 2);
            audioObject.put("sampleRate", 16000);
            evaluationParam.put("audio", audioObject);

            JSONObject jsonRequestObject = new JSONObject();
            {
                // The rank is written as its boxed value; start() has already rejected null.
                jsonRequestObject.put("rank", engineParam.rank);
                // Audio URL attachment defaults to on, and the needAttachAudioUrlInResult extra
                // can switch it off.
                jsonRequestObject.put("attachAudioUrl", 1);
                // 结果返回相关配置
                JSONObject resultObject = new JSONObject();
                // Shared details object: slack goes in as gop_adjust, and for coreType 5 the word
                // flag is also added here.
                JSONObject detailsObject = new JSONObject();
                resultObject.put("details", detailsObject);
                jsonRequestObject.put("result", resultObject);

                // 额外的评测参数
                Object accent = null, slack = null, needSoundIntensity = null, needAttachAudioUrl = null, needPhonemeOutputInWord = null, needRequestParamsInResult = null, refAudio = null, keywords = null, precision = null, needWordScoreInParagraph = null;
                // Extras are read only from a non-empty map; the keys used are listed below.
                if (engineParam.extraParam != null && engineParam.extraParam.size() > 0) {
                    accent = engineParam.extraParam.get("accent");
                    slack = engineParam.extraParam.get("slack");
                    needSoundIntensity = engineParam.extraParam.get("needSoundIntensity");
                    needAttachAudioUrl = engineParam.extraParam.get("needAttachAudioUrlInResult");
                    needPhonemeOutputInWord = engineParam.extraParam.get("needPhonemeOutputInWord");
                    needRequestParamsInResult = engineParam.extraParam.get("needRequestParamsInResult");

                    // 纠错评测中标准发音音频链接
                    refAudio = engineParam.extraParam.get("refAudio");
                    // 关键词评测
                    keywords = engineParam.extraParam.get("keywords");
                    // 关键字评测模式
                    precision = engineParam.extraParam.get("precision");
                    // 是否输出单词级评测结果
                    needWordScoreInParagraph = engineParam.extraParam.get("needWordScoreInParagraph");

                    // Each extra applies only when it has the exact boxed type: accent as Integer,
                    // slack as Double, flags as Boolean. For example, a slack given as Float or
                    // Integer is ignored.
                    if (accent instanceof Integer) {
                        jsonRequestObject.put("accent", accent);
                    }

                    if (needAttachAudioUrl instanceof Boolean) {
                        // Boolean true maps to 1 and false to 0, replacing the default set above.
                        jsonRequestObject.put("attachAudioUrl", (Boolean) needAttachAudioUrl ? 1 : 0);
                    }

                    if (slack instanceof Double) {
                        detailsObject.put("gop_adjust", slack);
                    }

                    if (needSoundIntensity instanceof Boolean) {
                        // Overrides the soundIntensityEnable value set at the top; when disabled,
                        // onSoundIntensity volume updates are not requested.
                        evaluationParam.put("soundIntensityEnable", (Boolean) needSoundIntensity ? 1 : 0);
                    }

                }

                // 句子评测
                if (engineParam.coreType == 5) {
                    // Sentence evaluation; the needWordScoreInParagraph extra controls word-level
                    // details only for this type.
                    jsonRequestObject.put("coreType", "en.pred.score");
                    jsonRequestObject.put("refText", engineParam.refText);

                    if (needWordScoreInParagraph instanceof Boolean) {
                        detailsObject.put("word", (Boolean) needWordScoreInParagraph ? 1 : 0);
                    }
                }
                // 实时句子评测
                else if (engineParam.coreType == 3 || engineParam.coreType == 4) {
                    // Codes 3 and 4 share the same request.
                    jsonRequestObject.put("coreType", "en.sent.score");
                    jsonRequestObject.put("refText", engineParam.refText);
                }
                // 单词评测和发音评测
                else if (engineParam.coreType == 1 || engineParam.coreType == 2) {

                    // Codes 1 and 2 share the same request.
                    jsonRequestObject.put("coreType", "en.word.score");
                    jsonRequestObject.put("refText", engineParam.refText);
                }
                // 文章评测
                else if (engineParam.coreType == 6) {
                    // Article evaluation sends refText as an object, {"lm": [{"text": refText}]},
                    // instead of a plain string.
                    jsonRequestObject.put("coreType", "en.prtl.exam");
                    // lm 配置
                    JSONObject lm = new JSONObject();
                    JSONArray lmArray = new JSONArray();
                    JSONObject textObject = new JSONObject();
                    textObject.put("text", engineParam.refText);
                    lmArray.put(textObject);
                    lm.put("lm", lmArray);

                    jsonRequestObject.put("refText", lm);

                    if (keywords != null) {
                        // Keywords are passed through as any non-null object, without type checks.
                        jsonRequestObject.put("keywords", keywords);
                    }

                    // Precision defaults to 1 when absent; a given value is passed as is.
                    jsonRequestObject.put("precision", (precision == null ? 1 : precision));
                }

                // 单句识别
                else if (engineParam.coreType == 7) {
                    jsonRequestObject.put("coreType", "en.sent.rec");
                    jsonRequestObject.put("refText", engineParam.refText);
                }

                // 口型评测 or 开放文本评测
                else if (engineParam.coreType == 9 || engineParam.coreType == 10) {
                    // Codes 9 and 10 share recognition with the fixed resource name.
                    jsonRequestObject.put("coreType", "en.asr.rec");
                    jsonRequestObject.put("res", "en.asr.G4");
                    jsonRequestObject.put("refText", engineParam.refText);
                }

                // 跟读对比
                else if (engineParam.coreType == 8) {
                    // Read-along comparison; a String refAudio adds a "standard" entry whose type
                    // is the URL's extension from getExtensionName().
                    jsonRequestObject.put("coreType", "en.comm.cont");
                    jsonRequestObject.put("refText", engineParam.refText);

                    if (refAudio instanceof String) {
                        JSONObject standardObject = new JSONObject();
                        standardObject.put("url", refAudio);
                        standardObject.put("type", SOEFileUtils.getExtensionName((String) refAudio));
                        jsonRequestObject.put("standard", standardObject);
                    }
                }

                // 不支持的类型
                else {
                    // Unknown codes, such as 0 or 11, return null, which start() reports as
                    // EVALUATION_PARAM_TYPE_ERROR.
                    return null;
                }
            }

            evaluationParam.put("request", jsonRequestObject);

        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure also gives null, so it surfaces as the same type-mismatch error.
            return null;
        }

        return evaluationParam;

    }

    /**
     * 解析最终的评测结果并回调
     */
    private void sendResult(SOEEvaluationParam engineParam, EvalResult result, SOEStartEvaluationCallback callback) {

        try {
            // Any exception while parsing becomes RESULT_FORMAT_ERROR on the callback.
            SOEEvaluationResult mEvaluationResult = parseResult(engineParam, result.text());

            callback.onEvaluationData(mEvaluationResult);

        } catch (Exception e) {
            e.printStackTrace();
            callback.error(SOEError.error(SOEConstant.RESULT_FORMAT_ERROR, " chi vox result format is wrong "));
        }
    }

    /**
     * 对外提供的开始评测的方法
     */
    @Override
    public synchronized void start(SOEEvaluationParam engineParam, SOEStartEvaluationCallback callback) {

        // 基本参数判空处理
        if (engineParam == null || TextUtils.isEmpty(engineParam.refText) || engineParam.coreType == null || engineParam.rank == null) {
            // Needs non-empty refText and non-null coreType and rank. The callback is used without
            // a null check, so it must be non-null.
            callback.error(SOEError.error(SOEConstant.EVALUATION_PARAM_TEXT_ERROR, " chi vox evaluation parameter error ", 1));
            return;
        }

        // 评测引擎为空时报错，并重新初始化
        if (mEngine == null) {
            // This call fails and only asks for creation again. mEngine is set only in the create
            // callback, so a later start() succeeds once onSuccess has run.
            callback.error(SOEError.error(SOEConstant.INIT_FAIL_CHI_VOX, "chi vox engine init fail ", 1));
            initialize();
            return;
        }

        // 配置参数中间处理
        JSONObject evaluationParamJson = createLanvaTiaEvaluationParam(engineParam);
        // Checked before the file name is changed, so a rejected request leaves fileName as given.
        if (evaluationParamJson == null) {
            callback.error(SOEError.error(SOEConstant.EVALUATION_PARAM_TYPE_ERROR, " chi vox evaluation coreType does not match ", 1));
            return;
        }

        // 录音文件记录
        if (TextUtils.isEmpty(engineParam.fileName)) {
            // The param is changed in place: an empty name becomes a millisecond timestamp plus
            // ".wav", and a given name keeps its getFileNameNoEx() base with ".wav".
            engineParam.fileName = System.currentTimeMillis() + ".wav";
        } else {
            engineParam.fileName = SOEFileUtils.getFileNameNoEx(engineParam.fileName) + ".wav";
        }
        // 记录当前录音文件的路径
        currentRecordPath = SOEFileUtils.getRecordDir(mContext,"chi") + engineParam.fileName;

        // 作为内置录音机启动
        AudioSrc.InnerRecorder innerRecorder = new AudioSrc.InnerRecorder();
        // The recorder saves to currentRecordPath, the same path parseResult() gives the parser.
        innerRecorder.recordParam.saveFile = new File(currentRecordPath);

        // 评测的 sessionId
        StringBuilder sessionId = new StringBuilder();
        // The SDK writes the session id into the StringBuilder; errId 0 means the session started.
        RetValue ret = relStart(innerRecorder, sessionId, evaluationParamJson, engineParam, callback);
        if (ret.errId != 0) {
            // Start failures carry the session id and the SDK's code and text.
            callback.error(SOEError.error(SOEConstant.ENGINE_START_FAIL, sessionId.toString(), ret.errId + " : " + ret.error, 1));
        } else {
            // On success the callback receives the session id.
            callback.success(sessionId.toString());
        }
    }

    private RetValue relStart(AudioSrc.InnerRecorder innerRecorder, StringBuilder sessionId, JSONObject evaluationParamJson, SOEEvaluationParam engineParam, SOEStartEvaluationCallback callback) {
        return mEngine.start(mContext, innerRecorder, sessionId, evaluationParamJson, new EvalResultListener() {
            @Override
            public void onError(String sessionId, EvalResult evalResult) {
                // The session is cancelled before the error is reported. The null check covers
                // destroy() having cleared mEngine meanwhile.
                if (mEngine != null) {
                    mEngine.cancel();
                }
                callback.error(SOEError.error(SOEConstant.ENGINE_START_FAIL, sessionId, evalResult.text(), 1));
            }

            @Override
            public void onEvalResult(final String sessionId, final EvalResult evalResult) {
                // Only the last result is parsed and delivered; intermediate results are dropped.
                if (evalResult.isLast()) {
                    sendResult(engineParam, evalResult, callback);
                }
            }

            @Override
            public void onBinResult(String sessionId, EvalResult evalResult) {
            }

            @Override
            public void onVad(String sessionId, EvalResult evalResult) {
                Log.d(TAG, "onVad" + evalResult.text());
            }

            @Override
            public void onOther(String sessionId, EvalResult evalResult) {
            }

            @Override
            public void onSoundIntensity(String sessionId, EvalResult evalResult) {
                JSONObject soundJson;
                int soundIntensity;
                try {
                    // Only a "sound_intensity" key produces a volume update; a missing key or bad
                    // JSON is ignored apart from the stack trace.
                    soundJson = new JSONObject(evalResult.text());
                    if (soundJson.has("sound_intensity")) {
                        soundIntensity = soundJson.optInt("sound_intensity");
                        callback.onVolumeChanged(soundIntensity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 结束本次评测
     */
    @Override
    public void stop(SOEEvaluationCallback callback) {
        // stop() returns its status at once, and a non-zero errId becomes ENGINE_STOP_FAIL with
        // the SDK's code and text.
        if (mEngine == null) {
            callError(callback, SOEError.error(SOEConstant.ENGINE_STOP_FAIL, " engine init failed "));
        } else {
            RetValue result = mEngine.stop();
            if (result.errId != 0) {
                callError(callback, SOEError.error(SOEConstant.ENGINE_STOP_FAIL, result.errId + " : " + result.error));
            } else {
                callSuccess(callback, " stop success ");
            }
        }
    }

    /**
     * 取消本次评测，与 stop 不同的是，不等到服务器端返回 result 就认为评测被暂停，直接本地清除录音等资源
     */
    @Override
    public void cancel(SOEEvaluationCallback callback) {
        if (mEngine == null) {
            callError(callback, SOEError.error(SOEConstant.ENGINE_STOP_FAIL, " engine init failed "));
        } else {
            // No status is checked, so success is always reported once an engine exists.
            mEngine.cancel();
            callSuccess(callback, " cancel success ");
        }
    }

    /**
     * 销毁引擎，释放资源
     */
    @Override
    public void destroy() {
        if (mEngine != null) {
            // Clearing mEngine makes the next start() report INIT_FAIL_CHI_VOX and create a new
            // engine.
            mEngine.destroy();
            mEngine = null;
            Log.d(TAG, "engine deleted: ");
        }
    }

    /**
     * 解析评测结果
     */
    @Override
    public SOEEvaluationResult parseResult(SOEEvaluationParam param, String result) throws JSONException {
        // Uses currentRecordPath rather than param.fileName, so it reflects the latest start() on
        // this engine.
        return SOEParseResultUtils.parseLanvaTiaResult(param, result, currentRecordPath);
    }

    /**
     * Collects configuration for build(); credentials, provision source and context are copied
     * into the engine.
     */
    public static class Builder {

        public String mAppId;

        public String mSecretId;

        public String mSecretKey;

        public String mProvisionPath;

        public byte[] mProvisionByte;

        public Context mContext;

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

        public Builder setProvisionPath(String provisionPath) {
            mProvisionPath = provisionPath;
            return this;
        }

        public Builder setProvisionByte(byte[] provisionByte) {
            mProvisionByte = provisionByte;
            return this;
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        /**
         * initialize() only asks the SDK for an engine; mEngine is non-null only after its create
         * callback succeeds.
         */
        public SOELanvaTiaEngine build() {
            SOELanvaTiaEngine engine = new SOELanvaTiaEngine(this);
            engine.initialize();

            return engine;
        }
    }

}
