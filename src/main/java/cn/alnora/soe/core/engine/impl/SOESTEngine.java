/*
 * Adapts a cloud speech-evaluation SDK to the SOEEngine interface. initialize() registers the init
 * and recorder listeners and starts cloud init, recording engineStatus. start() checks parameters
 * and status, turns an SOEEvaluationParam into a RecordSetting and starts recording. Outcomes come
 * back through listeners: a start that arrives during init is stored in
 * currentParam/currentCallback and replayed once init succeeds. The final JSON string is checked
 * for an error and otherwise parsed into an SOEEvaluationResult using the record path saved when
 * the setting was built.
 */
package cn.alnora.soe.core.engine.impl;

import cn.alnora.soe.core.common.SOEConstant;
import android.content.Context;
import android.text.TextUtils;

import cn.alnora.soe.core.SOEError;
import cn.alnora.soe.core.SOEEvaluationCallback;
import cn.alnora.soe.core.SOEEvaluationParam;
import cn.alnora.soe.core.SOEEvaluationResult;
import cn.alnora.soe.core.SOEStartEvaluationCallback;
import cn.alnora.soe.core.engine.SOEEngine;
import cn.alnora.soe.core.util.SOEFileUtils;
import cn.alnora.soe.core.util.SOEParseResultUtils;

import com.stkouyu.SkEgnManager;
import com.stkouyu.listener.OnInitEngineListener;
import com.stkouyu.listener.OnRecordListener;
import com.stkouyu.listener.OnRecorderListener;
import com.stkouyu.setting.EngineSetting;
import com.stkouyu.setting.RecordSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance shares the SDK singletons obtained from SkEgnManager.getInstance(mContext) and
 * EngineSetting.getInstance(mContext), so one engine's destroy, stop or cancel acts on that shared
 * manager.
 */
public class SOESTEngine implements SOEEngine {

    public static final String TAG = "SOESTEngine";
    /**
     * engineStatus values: START is the default int 0 before any initialize, CONFIG means
     * credentials were missing, and INITIALIZING, SUCCESS and FAILED follow the cloud init and
     * destroy.
     */
    public static final int ENGINE_STATUS_START = 0;
    public static final int ENGINE_STATUS_INITIALIZING = 1;
    public static final int ENGINE_STATUS_SUCCESS = 2;
    public static final int ENGINE_STATUS_FAILED = 3;
    public static final int ENGINE_STATUS_CONFIG = 4;
    /**
     * Regex used to count reference-text words, so runs of spaces, tabs or newlines count as a
     * single separator.
     */
    public static final String SPLIT_SPACE = "\\s+";
    public static final String START_FAILED_TIP = "skegn_start failed,engineType is null";
    /**
     * Volatile because it is written on the SDK listener threads and on the thread that calls
     * destroy, and read inside synchronized start.
     */
    public volatile int engineStatus;

    public EngineSetting mSetting;
    public Context mContext;
    public String mAppId;
    public String mSecretId;
    public String mSecretKey;
    /**
     * Created anew on every initialize that gets past the guards; start hands it the latest
     * callback so start-record failures reach the caller.
     */
    public STOnRecorderListener mRecorderListener;
    /**
     * Holds at most one request waiting for init to finish; a second start during init overwrites
     * the first, whose callback is never called.
     */
    public SOEStartEvaluationCallback currentCallback;
    public SOEEvaluationParam currentParam;

    /**
     * Set by each createSTEvaluationParam call; parseResult reads currentRecordPath at parse time,
     * so it reflects the most recently built setting.
     */
    public String currentRecordDir;
    public String currentRecordName;
    public String currentRecordPath;

    /**
     * Bridges SDK init results back into engine state and the queued request.
     */
    public OnInitEngineListener mOnInitEngineListener = new OnInitEngineListener() {
        @Override
        public void onInitEngineFailed() {
            // FAILED makes the next start call initialize again; the queued caller gets the error
            // and the queue is cleared so it is not retried.
            engineStatus = ENGINE_STATUS_FAILED;
            if (currentCallback != null) {
                currentCallback.error(SOEError.error(SOEConstant.INIT_FAIL_ST, "st engine on init fail ", 0));
                currentCallback = null;
                currentParam = null;
            }
        }

        @Override
        public void onInitEngineSuccess() {
            // Set before retryStart so the replayed start passes the status checks and reaches the
            // recording path instead of being queued again.
            engineStatus = ENGINE_STATUS_SUCCESS;
            if (currentParam != null) {
                retryStart();
            }
        }

        @Override
        public void onStartInitEngine() {

        }
    };

    /**
     * Copies the builder values only; build() is what triggers initialize.
     */
    private SOESTEngine(final Builder builder) {
        this.mContext = builder.mContext;
        mAppId = builder.mAppId;
        mSecretId = builder.mSecretId;
        mSecretKey = builder.mSecretKey;
    }

    /**
     * Replays the request queued during init, calling start on a new thread named "ST-Engine"
     * rather than on the thread that delivered onInitEngineSuccess.
     */
    private void retryStart() {
        // Local copies are taken first so the thread works with this request even if the fields
        // are later cleared or replaced, which start does when it clears them.
        final SOEEvaluationParam param = currentParam;
        final SOEStartEvaluationCallback callback = currentCallback;
        if (param == null) {
            return;
        }
        Thread retryThread = new Thread() {
            @Override
            public void run() {
                SOESTEngine.this.start(param, callback);
            }
        };
        retryThread.setName("ST-Engine");
        retryThread.start();
    }

    /**
     * Mutates the parameter: coreType may be promoted and fileName is rewritten. It also sets the
     * three currentRecord fields, so it must run before recording and parsing. It returns null
     * only for a coreType with no mapping.
     */
    private RecordSetting createSTEvaluationParam(SOEEvaluationParam aParam) {
        // a multi-word reference text upgrades word evaluation to sentence evaluation
        if ((aParam.coreType == 1 || aParam.coreType == 2)
                && aParam.refText.split(SPLIT_SPACE).length > 1) {
            // Example: coreType 1 with refText "good morning" splits into 2 words, becomes 3 and
            // maps to "sent.eval"; coreType 2 becomes 4, "sent.eval.pro".
            aParam.coreType = aParam.coreType == 1 ? 3 : 4;
        }
        // Mapping of the promoted coreType to the SDK's evaluation type string; a value outside 1
        // to 10 ends the method with null before any file or setting work.
        String recType;
        if (aParam.coreType == 5) {
            recType = "para.eval";
        } else if (aParam.coreType == 3) {
            recType = "sent.eval";
        } else if (aParam.coreType == 1) {
            recType = "word.eval";
        } else if (aParam.coreType == 6) {
            recType = "open.eval";
        } else if (aParam.coreType == 7) {
            recType = "choice.rec";
        } else if (aParam.coreType == 9) {
            recType = "asr.rec";
        } else if (aParam.coreType == 8) {
            recType = "align.eval";
        } else if(aParam.coreType == 2) {
            recType = "word.eval.pro";
        } else if(aParam.coreType == 4) {
            recType = "sent.eval.pro";
        }else if(aParam.coreType == 10) {
            recType = "asr.eval";
        }else {
            return null;
        }

        // These three extras are read early because they decide the file extension and which
        // RecordSetting constructor is used.
        Object fileType = null;
        Object qType = null;
        Object refAudio = null;

        HashMap<String, Object> extraParam = aParam.extraParam;
        if (extraParam != null && extraParam.size() > 0) {
            qType = aParam.extraParam.get("qType");
            refAudio = aParam.extraParam.get("refAudio");
            fileType = aParam.extraParam.get("audioType");
        }

        // Example: extra "audioType" = "mp3" gives ".mp3"; a non-String value is ignored and
        // ".wav" is kept.
        String audioType = ".wav";
        if (fileType instanceof String) {
            audioType = "." + fileType;
        }
        // An empty name becomes a millisecond timestamp; a given name is passed through
        // getFileNameNoEx and gets the chosen extension, so "a.wav" with audioType "mp3" is
        // expected to become "a.mp3".
        if (TextUtils.isEmpty(aParam.fileName)) {
            aParam.fileName = System.currentTimeMillis() + audioType;
        } else {
            aParam.fileName = SOEFileUtils.getFileNameNoEx(aParam.fileName) + audioType;
        }
        currentRecordDir = getRecordDir();
        currentRecordName = aParam.fileName;
        // Plain concatenation with no separator added, so the directory string from SOEFileUtils
        // must supply any trailing separator.
        currentRecordPath = currentRecordDir + currentRecordName;

        RecordSetting setting = null;

        // Constructor priority: an Integer qType wins over a String refAudio, and only without
        // both are recType and refText used; recType must still be valid to get here.
        if (qType instanceof Integer) {
            setting = new RecordSetting(aParam.refText, (Integer) qType);
        } else if (refAudio instanceof String) {
            setting = new RecordSetting((String) refAudio);
        } else {
            setting = new RecordSetting(recType, aParam.refText);
        }

        //评测设置
        setting.setScale(aParam.rank);
        // Both defaults are set before extras are applied, so the matching extras below can turn
        // them off.
        setting.setNeedSoundIntensity(true);
        setting.setNeedAttachAudioUrlInResult(true);
        setting.setRecordFilePath(currentRecordDir);
        setting.setRecordName(currentRecordName);

        // Each extra is applied only when its value has exactly the tested boxed type; for example
        // slack given as Integer 1 instead of Double 1.0 is skipped with no error.
        HashMap<String, Object> extras = aParam.extraParam;
        if (extras != null && extras.size() > 0) {
            Object slack = aParam.extraParam.get("slack");
            Object mode = aParam.extraParam.get("mode");
            Object keywords = aParam.extraParam.get("keywords");
            Object keypoints = aParam.extraParam.get("keypoints");
            Object negativeKeypoints = aParam.extraParam.get("negativeKeypoints");
            Object negativeReftext = aParam.extraParam.get("negativeReftext");
            Object keypointsWeight = aParam.extraParam.get("keypointsWeight");
            Object ageGroup = aParam.extraParam.get("ageGroup");
            Object precision = aParam.extraParam.get("precision");
            Object phonemeDiagnosis = aParam.extraParam.get("phonemeDiagnosis");
            Object protocol = aParam.extraParam.get("protocol");
            Object muteMusic = aParam.extraParam.get("muteMusic");
            Object coreProvideType = aParam.extraParam.get("coreProvideType");
            Object forceRecord = aParam.extraParam.get("forceRecord");
            Object seek = aParam.extraParam.get("seek");
            Object refLength = aParam.extraParam.get("refLength");
            Object needSoundIntensity = aParam.extraParam.get("needSoundIntensity");
            Object dictType = aParam.extraParam.get("dictType");
            Object dictDialect = aParam.extraParam.get("dictDialect");
            Object customizedLexicon = aParam.extraParam.get("customizedLexicon");
            Object realtimeFeedback = aParam.extraParam.get("realtimeFeedback");
            Object detectNonscorable = aParam.extraParam.get("detectNonscorable");
            Object customizedPron = aParam.extraParam.get("customizedPron");
            Object compress = aParam.extraParam.get("compress");
            Object maxOggDelay = aParam.extraParam.get("maxOggDelay");
            Object outputRawtext = aParam.extraParam.get("outputRawtext");
            Object refPinyin = aParam.extraParam.get("refPinyin");
            Object duration = aParam.extraParam.get("duration");
            Object durationInterval = aParam.extraParam.get("durationInterval");
            Object serverTimeout = aParam.extraParam.get("serverTimeout");
            Object vadDetection = aParam.extraParam.get("vadDetection");
            Object autoRetry = aParam.extraParam.get("autoRetry");
            Object errIds = aParam.extraParam.get("errIds");
            Object newParams = aParam.extraParam.get("newParams");
            Object needAttachAudioUrlInResult = aParam.extraParam.get("needAttachAudioUrlInResult");
            Object needWordScoreInParagraph = aParam.extraParam.get("needWordScoreInParagraph");
            Object needPhonemeOutputInWord = aParam.extraParam.get("needPhonemeOutputInWord");
            Object needRequestParamsInResult = aParam.extraParam.get("needRequestParamsInResult");


            //评测设置

            if (fileType instanceof String) {
                setting.setAudioType((String) fileType);
            }
            if (slack instanceof Double) {
                setting.setSlack((Double) slack);
            }
            if (mode instanceof String) {
                setting.setMode((String) mode);
            }
            if (keywords instanceof String) {
                setting.setKeywords((String) keywords);
            }
            if (keypoints instanceof String) {
                setting.setKeypoints((String) keypoints);
            }
            if (negativeKeypoints instanceof String) {
                setting.setNegative_keypoints((String) negativeKeypoints);
            }
            if (negativeReftext instanceof String) {
                setting.setNegativeReftext((String) negativeReftext);
            }
            if (keypointsWeight instanceof Double) {
                setting.setKeypoints_weight((Double) keypointsWeight);
            }
            if (ageGroup instanceof Integer) {
                setting.setAgegroup((Integer) ageGroup);
            }
            if (precision instanceof Double) {
                setting.setPrecision((Double) precision);
            }
            if (phonemeDiagnosis instanceof Integer) {
            }
            if (protocol instanceof String) {
                setting.setProtocol((String) protocol);
            }
            if (muteMusic instanceof Boolean) {
                setting.setMuteMusic((Boolean) muteMusic);
            }
            if (coreProvideType instanceof String) {
                setting.setCoreProvideType((String) coreProvideType);
            }
            if (forceRecord instanceof Boolean) {
                setting.setForceRecord((Boolean) forceRecord);
            }
            if (seek instanceof Integer) {
                setting.setSeek((Integer) seek);
            }
            if (refLength instanceof Integer) {
                setting.setRef_length((Integer) refLength);
            }
            if (needSoundIntensity instanceof Boolean) {
                setting.setNeedSoundIntensity((Boolean) needSoundIntensity);
            }
            if (dictType instanceof String) {
                setting.setDict_type((String) dictType);
            }
            if (dictDialect instanceof String) {
                setting.setDict_dialect((String) dictDialect);
            }
            if (customizedLexicon instanceof String) {
                setting.setCustomized_lexicon((String) customizedLexicon);
            }
            if (realtimeFeedback instanceof Integer) {
                setting.setRealtime_feedback((Integer) realtimeFeedback);
            }
            if (detectNonscorable instanceof Integer) {
                setting.setDetect_nonscorable((Integer) detectNonscorable);
            }
            if (customizedPron instanceof String) {
                setting.setCustomized_pron((String) customizedPron);
            }
            if (compress instanceof String) {
                setting.setCompress((String) compress);
            }
            if (maxOggDelay instanceof Integer) {
                setting.setMax_ogg_delay((Integer) maxOggDelay);
            }
            if (outputRawtext instanceof Integer) {
                setting.setOutput_rawtext((Integer) outputRawtext);
            }
            if (refPinyin instanceof String) {
                setting.setRefPinyin((String) refPinyin);
            }
            if (duration instanceof Integer) {
                setting.setDuration((Integer) duration);
            }
            if (durationInterval instanceof Integer) {
                setting.setDurationInterval((Integer) durationInterval);
            }
            if (serverTimeout instanceof Integer) {
                setting.setServerTimeout((Integer) serverTimeout);
            }
            if (vadDetection instanceof Integer) {
                setting.setVad_detction((Integer) vadDetection);
            }
            if (autoRetry instanceof Boolean) {
                setting.setAutoRetry((Boolean) autoRetry);
            }
            // The caller's list object is passed on as is, unlike newParams below.
            if (errIds instanceof List) {
                setting.setErrIds((List) errIds);
            }
            if (needAttachAudioUrlInResult instanceof Boolean) {
                setting.setNeedAttachAudioUrlInResult((Boolean) needAttachAudioUrlInResult);
            }
            if (needWordScoreInParagraph instanceof Boolean) {
                setting.setNeedWordScoreInParagraph((Boolean) needWordScoreInParagraph);
            }
            if (needPhonemeOutputInWord instanceof Boolean) {
                setting.setNeedPhonemeOutputInWord((Boolean) needPhonemeOutputInWord);
            }
            if (needRequestParamsInResult instanceof Boolean) {
                setting.setNeedRequestParamsInResult((Boolean) needRequestParamsInResult);
            }
            // Copied into a new ArrayList, so later changes to the caller's list do not reach the
            // setting.
            if (newParams instanceof List) {
                setting.setNewParams(new ArrayList((List) newParams));
            }
        }

        return setting;
    }


    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getName() {
        return "st";
    }

    @Override
    public String getRecordDir() {
        return SOEFileUtils.getRecordDir(mContext, getName());
    }

    @Override
    public synchronized void initialize() {
        if (TextUtils.isEmpty(mSecretId) || TextUtils.isEmpty(mSecretKey)) {
            engineStatus = ENGINE_STATUS_CONFIG;
            return;
        }
        // Prevents a second init request while one is pending, for example when start and
        // onStartRecordFail both call this.
        if (engineStatus == ENGINE_STATUS_INITIALIZING) {
            return;
        }
        // Status changes before the SDK call, so starts that arrive while init is pending get
        // queued rather than triggering another init.
        engineStatus = ENGINE_STATUS_INITIALIZING;
        mSetting = EngineSetting.getInstance(mContext);
        mSetting.setOnInitEngineListener(mOnInitEngineListener);
        mRecorderListener = new STOnRecorderListener();
        SkEgnManager.getInstance(mContext).setOnRecorderListener(mRecorderListener);
        SkEgnManager.getInstance(mContext).initCloudEngine(mSecretId, mSecretKey, null, mSetting);
    }

    @Override
    public void destroy() {
        SkEgnManager.getInstance(mContext).recycle();
        engineStatus = ENGINE_STATUS_FAILED;
    }

    @Override
    public void stop(SOEEvaluationCallback aCallback) {
        SkEgnManager.getInstance(mContext).stopRecord();
        if (aCallback != null) {
            aCallback.success(null);
        }
    }

    @Override
    public void cancel(SOEEvaluationCallback aCallback) {
        SkEgnManager.getInstance(mContext).cancel();
        if (aCallback != null) {
            aCallback.success(null);
        }
    }

    @Override
    public synchronized void start(final SOEEvaluationParam engineParam, final SOEStartEvaluationCallback callback) {
        //参数校验
        if (engineParam == null || TextUtils.isEmpty(engineParam.refText) || engineParam.coreType == null || engineParam.rank == null) {
            callback.error(SOEError.error(SOEConstant.EVALUATION_PARAM_TEXT_ERROR, " st evaluation parameter error ", 0));
            return;
        }
        // CONFIG is final for this instance because initialize keeps returning early until the
        // credentials fields are non-empty.
        if (engineStatus == ENGINE_STATUS_CONFIG) {
            callback.error(SOEError.error(99506, "secretId and secretKey is required! ", 0));
            return;
        }
        //判断是否正常
        if (engineStatus == ENGINE_STATUS_FAILED || engineStatus == ENGINE_STATUS_START) {
            initialize();
            callback.error(SOEError.error(SOEConstant.INIT_FAIL_ST, "st engine init fail ", 0));
            return;
        }
        // still initializing: keep the request, it is retried once init succeeds
        if (engineStatus == ENGINE_STATUS_INITIALIZING) {
            currentParam = engineParam;
            currentCallback = callback;
            return;
        }
        // Clears any queued request now that it is being served, so a later init success does not
        // replay it.
        currentParam = null;
        currentCallback = null;
        //构建评测参数
        RecordSetting setting = createSTEvaluationParam(engineParam);
        if (setting == null) {
            if (callback != null) {
                callback.error(SOEError.error(SOEConstant.EVALUATION_PARAM_TYPE_ERROR, " st evaluation coreType does not match ", 0));
            }
            return;
        }
        // Null before the first successful initialize; then start-record failures have no callback
        // to report to.
        if (mRecorderListener != null) {
            mRecorderListener.setCallback(callback);
        }
        // The anonymous listener captures this call's engineParam and callback, so each recording
        // reports to the caller that started it.
        SkEgnManager.getInstance(mContext).startRecord(setting, new OnRecordListener() {

            @Override
            public void onRecordEnd(String s) {
                // The end payload is JSON; a parse failure or any exception from parseResult falls
                // to the catch and is reported as RESULT_FORMAT_ERROR.
                try {
                    JSONObject json = new JSONObject(s);
                    int errId = json.optInt("errId");
                    String error = json.optString("error");
                    String recordId = json.optString("recordId");

                    // Either a positive errId or any non-empty error text counts as failure, so an
                    // error message with errId 0 is still reported as an error with code 0.
                    if (errId > 0 || !TextUtils.isEmpty(error)) {
                        if (callback != null) {
                            callback.error(SOEError.error(errId, recordId, error, 0));
                        }
                    } else {
                        if (callback != null) {
                            callback.onEvaluationData(parseResult(engineParam, s));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.error(SOEError.error(SOEConstant.RESULT_FORMAT_ERROR, " st result format is wrong "));
                    }
                }
            }

            @Override
            public void onRecordStart() {
                if (callback != null) {
                    callback.success(null);
                }
            }

            @Override
            public void onRecording(int i, int i1) {
                if (callback != null) {
                    callback.onVolumeChanged(i1);
                }
            }
        });

    }

    @Override
    public SOEEvaluationResult parseResult(SOEEvaluationParam param, String result) throws JSONException {
        return SOEParseResultUtils.parseSTResult(param, result, currentRecordPath);
    }

    /**
     * Fluent setters that return this; none are checked, so empty credentials show up later as the
     * CONFIG status.
     */
    public static class Builder {

        public Context mContext;
        public String mAppId;
        public String mSecretId;
        public String mSecretKey;

        public Builder setContext(final Context aContext) {
            mContext = aContext;
            return this;
        }

        public Builder setAppId(final String aAppId) {
            mAppId = aAppId;
            return this;
        }

        public Builder setSecretId(final String aSecretId) {
            mSecretId = aSecretId;
            return this;
        }

        public Builder setSecretKey(final String aSecretKey) {
            mSecretKey = aSecretKey;
            return this;
        }

        /**
         * The engine comes back already in INITIALIZING or CONFIG; init completes asynchronously
         * through mOnInitEngineListener.
         */
        public SOESTEngine build() {
            final SOESTEngine engine = new SOESTEngine(this);
            engine.initialize();
            return engine;
        }
    }

    /**
     * Inner class so it can call the engine's initialize; all callbacks except onStartRecordFail
     * are empty.
     */
    public class STOnRecorderListener extends OnRecorderListener {
        public SOEStartEvaluationCallback callback;

        public void setCallback(SOEStartEvaluationCallback aCallback) {
            callback = aCallback;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onRecording(int i, int i1) {

        }

        @Override
        public void onRecordEnd() {

        }

        @Override
        public void onTick(long millisUntilFinished, double percent) {

        }

        /**
         * Starts a new cloud init, unless one is already pending, and reports ENGINE_START_FAIL
         * with the SDK message to the callback from the latest start.
         */
        @Override
        public void onStartRecordFail(String message) {
            initialize();
            if (callback != null) {
                callback.error(SOEError.error(SOEConstant.ENGINE_START_FAIL, message, 0));
            }
        }

        @Override
        public void onScore(String s) {

        }
    }
}
