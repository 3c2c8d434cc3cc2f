/*
 * Coordinates speech evaluation: it loads remote engine configuration, decrypts engine credentials
 * and registers the matching engine with SOEEngineManager, then runs evaluations keyed by a random
 * startId. The caller's callback for that startId stays in mStartCallback until an error, a result
 * or a cancel removes it. Online runs get a token, which preloadToken may have fetched ahead of
 * time, match a schedule entry by question type, start the engine and arm a 30-second timeout on a
 * main-looper handler. Offline runs record audio, upload it and submit it through SOEConfigModel.
 * initRemoteConfig must succeed first, because it creates mModel and sets configHasInit, which
 * start, stop and cancel check. Each outcome is also reported through submitLog.
 */
package cn.alnora.soe.manager;

import cn.alnora.soe.core.common.SOEConstant;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import cn.alnora.record.entity.AudioRecordConfig;
import cn.alnora.record.entity.RecordParam;
import cn.alnora.record.entity.RecordType;
import cn.alnora.soe.app.SOEComponent;
import cn.alnora.soe.core.SOEEngineManager;
import cn.alnora.soe.core.SOEError;
import cn.alnora.soe.core.SOEEvaluationCallback;
import cn.alnora.soe.core.SOEEvaluationParam;
import cn.alnora.soe.core.SOEEvaluationResult;
import cn.alnora.soe.core.SOEStartEvaluationCallback;
import cn.alnora.soe.core.engine.impl.SOELanvaTiaEngine;
import cn.alnora.soe.core.engine.impl.SOEClioEngine;
import cn.alnora.soe.core.engine.impl.SOESTEngine;
import cn.alnora.soe.core.engine.impl.SOETAIEngine;
import cn.alnora.soe.entity.SOEAudioRecordParam;
import cn.alnora.soe.entity.SOEComponentEvaluationParam;
import cn.alnora.soe.entity.SOECorrectResult;
import cn.alnora.soe.entity.SOEEngineConfig;
import cn.alnora.soe.entity.SOEOfflineInfo;
import cn.alnora.soe.entity.SOETokenInfo;
import cn.alnora.soe.http.SOEComponentError;
import cn.alnora.soe.http.SOECorrectResultCallback;
import cn.alnora.soe.mvvm.model.SOEConfigModel;
import cn.alnora.soe.utils.SOEComponentLog;
import cn.alnora.soe.utils.SOEEncryptUtil;
import cn.alnora.soe.utils.SOESystemUtil;
import cn.alnora.soe.utils.SOEUUIDUtil;

import com.google.gson.Gson;

import network.callback.BaseObserver;
import network.callback.ErrorCodeException;
import com.blankj.utilcode.util.PermissionUtils;
import recorder.api.RecordCallback;
import recorder.impl.RecordException;
import recorder.api.manager.RecordManager;
import app.upload.callback.UploadCallback;
import app.upload.model.UpToken;
import app.upload.model.UploadParam;
import app.upload.sdk.UploadSdk;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SOEEvaluationHelper {

    public static final String TAG = SOEEvaluationHelper.class.getSimpleName();
    /**
     * Runtime permission checked before recording or evaluating; both public entry points ask for
     * it through PermissionUtils when it is missing.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    public Application mContext;
    public Gson mGson;
    public List<SOEEngineConfig> mEngineConfig;
    public SOEEngineManager mSoeEngineManager;

    /**
     * Mode of the latest evaluation; stop, cancel and destroy read it to choose between recorder
     * calls and engine calls.
     */
    public volatile boolean offline = false;
    /**
     * One flag per engine type, 0 through 3; initEngine returns early for a type whose flag is
     * set, and only destroy clears them.
     */
    public volatile boolean stHasInit = false;
    public volatile boolean taiHasInit = false;
    public volatile boolean clioHasInit = false;
    /**
     * Set only by initEngine when isClearConfig is false, which is the initRemoteConfig path;
     * relStartEngine, stop and cancel refuse to run while it is false.
     */
    public volatile boolean configHasInit = false;
    public volatile boolean lanvatiaHasInit = false;
    /**
     * Guards against overlapping config fetches; while it is true, further initRemoteConfig calls
     * only park their callback in mInitCallBack.
     */
    public volatile boolean configInitializing = false;

    /**
     * startTime is stamped by relStartEngine and endTime by each submitLog call, so every logged
     * entry carries the span since the latest start.
     */
    public long endTime;
    public long startTime;

    public Handler mHandler;
    /**
     * Set when an online engine start succeeds and cleared by stop, cancel and destroy; a non-null
     * value means an online evaluation is still running.
     */
    public volatile SOEEvaluationParam mCurrentEvaluationParam;
    /**
     * Token of the running online evaluation, set together with mCurrentEvaluationParam and
     * released by cancel.
     */
    public volatile SOETokenInfo mSOETokenInfo;
    /**
     * Token fetched ahead by preloadToken, paired with mPreComponentEvaluationParam; releaseToken
     * clears it when that exact object is released.
     */
    public volatile SOETokenInfo mSOEPreTokenInfo;
    /**
     * Single callback waiting on an initialization that is already in progress;
     * callInitCallbackSuccess and callInitCallbackError notify it and then clear it.
     */
    public volatile SOEEvaluationCallback mInitCallBack;
    public volatile SOEComponentEvaluationParam mCurrentComponentEvaluationParam;
    public volatile SOEComponentEvaluationParam mPreComponentEvaluationParam;

    /**
     * Caller callbacks keyed by startId, created lazily in relStartEngine. Success and volume
     * events look the entry up without removing it, while an error, a result or a cancel removes
     * it, so a missing entry means the run has ended or was cancelled.
     */
    public ConcurrentHashMap<String, SOEStartEvaluationCallback> mStartCallback;

    /**
     * Created in initRemoteConfig; every network call in this class goes through it.
     */
    public SOEConfigModel mModel;
    /**
     * Recorder audio format, applied once on the first offline start.
     */
    public volatile AudioRecordConfig audioRecordConfig;


    /**
     * The handler is bound to the main looper, so timeout messages are handled on the UI thread
     * whichever thread posted them.
     */
    public SOEEvaluationHelper(Application context) {
        this.mContext = context;
        this.mGson = new Gson();
        mHandler = new SOEHandler(Looper.getMainLooper());
    }

    /**
     * Reports to the callback when there is one; with a null callback the error is only logged.
     */
    private void callError(SOEEvaluationCallback callback, SOEError error) {
        if (callback != null) {
            callback.error(error);
        } else {
            SOEComponentLog.e(TAG, error.code + " : " + error.desc);
        }
    }

    /**
     * Besides the direct callback, a callback parked by initRemoteConfig during an ongoing
     * initialization is told too, unless it is the same object, so no one gets the error twice;
     * the waiting slot is then emptied.
     */
    private void callInitCallbackError(SOEEvaluationCallback callback, SOEError error) {
        if (callback != null) {
            callback.error(error);
        } else {
            SOEComponentLog.e(TAG, error.code + " : " + error.desc);
        }
        // 通知等待中的初始化回调
        if (mInitCallBack != null && mInitCallBack != callback) {
            mInitCallBack.error(error);
        }
        mInitCallBack = null;
    }

    /**
     * Success counterpart of callInitCallbackError. When initEngine runs with a null callback, as
     * on the token paths, a parked mInitCallBack still receives success here.
     */
    private void callInitCallbackSuccess(String engine, SOEEvaluationCallback callback) {
        if (callback != null) {
            callback.success("init success");
        } else {
            SOEComponentLog.d(TAG, " init engine success : " + engine);
        }
        // 通知等待中的初始化回调
        if (mInitCallBack != null && mInitCallBack != callback) {
            mInitCallBack.success("init success ");
        }

        mInitCallBack = null;
    }

    /**
     * Terminal path: once the entry is removed, later engine events for this startId find no
     * callback and are dropped.
     */
    private void callStartCallbackError(String startId, SOEError error) {
        if (mStartCallback == null || mStartCallback.size() == 0) {
            return;
        }
        SOEStartEvaluationCallback callback = mStartCallback.remove(startId);
        if (callback != null) {
            callback.error(error);
        }
    }

    /**
     * Uses get rather than remove because the same callback must still receive volume updates and
     * the final result or error.
     */
    private void callStartCallbackSuccess(String startId) {
        if (mStartCallback == null || mStartCallback.size() == 0) {
            return;
        }
        SOEStartEvaluationCallback callback = mStartCallback.get(startId);
        if (callback != null) {
            callback.success(startId);
        }
    }

    /**
     * Delivers the result at most once by removing the callback, then logs it with result code 0
     * and releases the token; for offline runs tokenInfo is null, so releaseToken returns at once.
     */
    private void callStartEvaluationData(SOEComponentEvaluationParam evaluationParam, int engineType, SOEEvaluationResult result, SOETokenInfo tokenInfo, String startId) {
        if (mStartCallback != null && mStartCallback.size() > 0) {
            SOEStartEvaluationCallback callBack = mStartCallback.remove(startId);
            if (callBack != null) {
                callBack.onEvaluationData(result);
            }
        }
        submitLog(engineType, 0, result.recordId, mGson.toJson(result), evaluationParam);
        releaseToken(tokenInfo, evaluationParam);
    }

    /**
     * Returns true only when a prefetched token exists and evaluationParam equals the parameter
     * compared against. On a mismatch the token is released with evaluationParam's userId and
     * false tells the caller to fetch a new one. A null evaluationParam or a null token gives
     * false without releasing anything. Both callers pass the stored pre-parameter as the first
     * argument.
     */
    private boolean checkPreToken(SOEComponentEvaluationParam evaluationParam, SOEComponentEvaluationParam preComponentEvaluationParam, SOETokenInfo preTokenInfo) {

        if (evaluationParam == null || preTokenInfo == null) {
            return false;
        }
        if (!evaluationParam.equals(preComponentEvaluationParam)) { // 预初始化参数与上一次不一致，释放token
            releaseToken(preTokenInfo, evaluationParam);
            return false;
        }
        return true;
    }

    /**
     * Runs once a token is known. It stops if the run was cancelled meanwhile, otherwise it
     * matches the schedule entry for the token's engine, builds the engine parameters, makes sure
     * that engine is registered and starts it.
     */
    private void checkScheduleEngine(SOEComponentEvaluationParam evaluationParam, SOETokenInfo tokenInfo, String startId) {

        // cancel removes or clears entries, so a token arriving after a cancel is given back
        // instead of being used.
        if (mStartCallback == null || mStartCallback.size() == 0 || mStartCallback.get(startId) == null) { // 取消状态
            releaseToken(tokenInfo, evaluationParam); // 还要释放token
            return;
        }

        // The token's engine decides which engine runs; without it no schedule entry can be
        // chosen.
        if (TextUtils.isEmpty(tokenInfo.engine)) {
            callStartCallbackError(startId, createSOEError(99509, " evaluation schedule failed ", -1, evaluationParam, true));
            return;
        }


        // Restricting the search to tokenInfo.engine keeps the schedule entry in line with the
        // engine named by the token.
        SOEEngineConfig.ScheduleEngine scheduleEngine = findScheduleEngine(tokenInfo.engine, evaluationParam);

        // The token's engine may list no entry for this question type; in that case the run ends
        // with a type error, which is also logged.
        if (scheduleEngine == null) {
            callStartCallbackError(startId, createSOEError(SOEConstant.EVALUATION_PARAM_TYPE_ERROR, " evaluation ques type no match ", -1, evaluationParam, true));
            return;
        }


        SOEEvaluationParam relEvaluationParam = createRelEvaluationParam(scheduleEngine, evaluationParam);

        // Same validation as preloadToken: reference text, core type and rank are required, and a
        // failure is reported and logged with the schedule entry's engine.
        if (relEvaluationParam == null || TextUtils.isEmpty(relEvaluationParam.refText) || relEvaluationParam.coreType == null || relEvaluationParam.rank == null) {
            callStartCallbackError(startId, createSOEError(SOEConstant.EVALUATION_PARAM_TEXT_ERROR, " evaluation parameter error ", scheduleEngine.engine, evaluationParam, true));
            return;
        }

        // The token's engine overrides the engine copied from the schedule entry; a non-numeric
        // value throws NumberFormatException out of this method.
        relEvaluationParam.engineType = Integer.parseInt(tokenInfo.engine);

        // With isClearConfig true this only registers the engine if its flag is unset and leaves
        // configHasInit alone; the null callback means only a parked init callback hears about it.
        initEngine(tokenInfo.engine, tokenInfo.config, tokenInfo.cert, null, true);

        start(scheduleEngine, evaluationParam, relEvaluationParam, tokenInfo, startId);

    }

    /**
     * 创建相关评测参数
     *
     * @param scheduleEngine
     * @param evaluationParam
     * @return
     */
    private SOEEvaluationParam createRelEvaluationParam(SOEEngineConfig.ScheduleEngine scheduleEngine, SOEComponentEvaluationParam evaluationParam) {

        // Combines the schedule entry's core type and engine with the caller's text, rank, file
        // name and extras. qType and userId are added only when present; when the caller already
        // has an extra map, that same map object receives them. Example: an entry with qtype 3 and
        // userId "u1" yields extraParam {qType=3, userId=u1}.
        if (scheduleEngine == null || evaluationParam == null) {
            return null;
        }

        SOEEvaluationParam soeEvaluationParam = new SOEEvaluationParam();
        soeEvaluationParam.coreType = scheduleEngine.coreType;
        soeEvaluationParam.engineType = scheduleEngine.engine;
        soeEvaluationParam.refText = evaluationParam.refText;
        soeEvaluationParam.rank = evaluationParam.rank;
        soeEvaluationParam.fileName = evaluationParam.fileName;
        soeEvaluationParam.extraParam = evaluationParam.extraParam;

        if (scheduleEngine.qtype != null) {
            if (soeEvaluationParam.extraParam == null) {
                soeEvaluationParam.extraParam = new HashMap<>();
            }
            soeEvaluationParam.extraParam.put("qType", scheduleEngine.qtype);
        }

        // 透传userId
        if (!TextUtils.isEmpty(evaluationParam.userId)) {
            if (soeEvaluationParam.extraParam == null) {
                soeEvaluationParam.extraParam = new HashMap<>();
            }
            soeEvaluationParam.extraParam.put("userId", evaluationParam.userId);
        }

        return soeEvaluationParam;
    }

    private SOEError createSOEError(int code, String desc, int engineType, SOEComponentEvaluationParam evaluationParam, boolean isSubmit) {
        return createSOEError(code, desc, engineType, 0, evaluationParam, isSubmit);
    }

    /**
     * With isSubmit true the error is also logged remotely through submitLog with no record id;
     * callers pass false when there is no parameter to log.
     */
    private SOEError createSOEError(int code, String desc, int engineType, int errorType, SOEComponentEvaluationParam evaluationParam, boolean isSubmit) {
        if (isSubmit) {
            submitLog(engineType, code, null, desc, evaluationParam);
        }
        return SOEComponentError.error(code, desc, engineType, errorType);
    }

    /**
     * 新老数据进行转化
     *
     * @param engineType
     * @param result
     * @return
     */
    public static SOEEvaluationResult exchangeOldDataToNewData(int engineType, String result) {
        // Static passthrough to SOEEngineManager.transformData, usable without an instance.
        return SOEEngineManager.transformData(engineType, result);
    }

    /**
     * 从引擎配置列表中找查找主引擎
     *
     * @param engineConfigs
     * @return
     */
    private SOEEngineConfig findPrimaryEngine(List<SOEEngineConfig> engineConfigs) {

        // The first entry whose primary equals 1 wins; if none is flagged the first entry is used,
        // so a non-empty list always yields an entry. For example, primaries [0,1,1] pick index 1
        // and [0,0] pick index 0.
        SOEEngineConfig primaryEngine = null;

        if (engineConfigs == null || engineConfigs.size() == 0) {
            return primaryEngine;
        }

        for (int i = 0; i < engineConfigs.size(); i++) {
            SOEEngineConfig soeEngineConfig = engineConfigs.get(i);
            if (1 == soeEngineConfig.primary) {
                primaryEngine = soeEngineConfig;
                break;
            }
        }

        if (primaryEngine == null) {
            primaryEngine = engineConfigs.get(0);
        }

        return primaryEngine;
    }

    /**
     * 从引擎配置列表中找查找调度引擎
     *
     * @param evaluationParam
     * @return
     */
    private SOEEngineConfig.ScheduleEngine findScheduleEngine(SOEComponentEvaluationParam evaluationParam) {
        return findScheduleEngine(null, evaluationParam);
    }

    /**
     * 从引擎配置列表中找查找调度引擎
     *
     * @param engine
     * @param evaluationParam
     * @return
     */
    private SOEEngineConfig.ScheduleEngine findScheduleEngine(String engine, SOEComponentEvaluationParam evaluationParam) {

        // Scans every config whose engine matches, or all of them when engine is empty, for an
        // entry with the same quesType. The inner break stops at the first match within one
        // config, but the outer loop keeps going, so a later config's match replaces an earlier
        // one: with configs A and B both listing quesType "x" and no engine filter, B's entry is
        // returned. Returns null when quesType is null or nothing matches.
        SOEEngineConfig.ScheduleEngine scheduleEngine = null;

        if (evaluationParam == null || evaluationParam.quesType == null || mEngineConfig == null || mEngineConfig.size() == 0) {
            return scheduleEngine;
        }

        for (int i = 0; i < mEngineConfig.size(); i++) {
            SOEEngineConfig soeEngineConfig = mEngineConfig.get(i);

            if (soeEngineConfig == null || soeEngineConfig.quesTypeMap == null) {
                continue;
            }

            // 未指定engine或engine匹配
            if (TextUtils.isEmpty(engine) || engine.equals(soeEngineConfig.engine)) {
                for (int j = 0; j < soeEngineConfig.quesTypeMap.size(); j++) {
                    SOEEngineConfig.ScheduleEngine tempScheduleEngine = soeEngineConfig.quesTypeMap.get(j);
                    if (tempScheduleEngine.quesType != null && tempScheduleEngine.quesType.equals(evaluationParam.quesType)) {
                        scheduleEngine = tempScheduleEngine;
                        break;
                    }
                }
            }
        }

        return scheduleEngine;
    }

    public static String getEvaluationRecordDir(Context context, int type) {
        return SOEEngineManager.getEvaluationRecordDir(context, type);
    }

    /**
     * 释放token
     *
     * @param tokenInfo
     * @param componentEvaluationParam
     */
    private void releaseToken(SOETokenInfo tokenInfo, SOEComponentEvaluationParam componentEvaluationParam) {

        // Asynchronous server call on the io scheduler; success and failure are only logged, and
        // nothing waits for the result.
        if (tokenInfo == null || componentEvaluationParam == null) {
            return;
        }

        if (TextUtils.isEmpty(tokenInfo.token)) {
            return;
        }

        mModel.releaseToken(tokenInfo.token, componentEvaluationParam.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s, int type) {
                        SOEComponentLog.d(TAG, " release token success ");
                    }

                    @Override
                    public void onError(String msg, int code, int type) {
                        SOEComponentLog.d(TAG, " release token failed ");
                    }
                });

        // Identity check: once the prefetched token has been given back, clearing it stops
        // checkPreToken from offering a released token again.
        if (tokenInfo == mSOEPreTokenInfo) { // 释放的是预取的token时清空预token
            mSOEPreTokenInfo = null;
        }
    }

    /**
     * 提交评测结果
     *
     * @param engineType          引擎类型
     * @param resultCode          结果码
     * @param correctId           本次评测的id
     * @param result              评测结果数据
     * @param soeEvaluationParam
     */
    private void submitLog(int engineType, int resultCode, String correctId, String result, SOEComponentEvaluationParam soeEvaluationParam) {
        // endTime is overwritten on every call, and startTime is whatever the latest
        // relStartEngine stored.
        endTime = System.currentTimeMillis();
        mModel.submitLog(engineType, startTime, endTime, resultCode, correctId, result, soeEvaluationParam)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s, int type) {
                        SOEComponentLog.d(TAG, " submit log success ");
                    }

                    @Override
                    public void onError(String msg, int code, int type) {
                        SOEComponentLog.d(TAG, " submit log failed ");
                    }
                });

    }

    /**
     * 获取上传文件的token
     *
     * @param recordParam
     * @param recordCallback
     */
    private void getUploadToken(SOEAudioRecordParam recordParam, RecordCallback recordCallback) {

        // Second step of an auto-upload recording: fetch an upload token for the file, then
        // upload. A null token is turned into error 99512 through onError, and every failure
        // reaches the caller's recordCallback as an ErrorCodeException carrying the server code.
        mModel.getUploadToken(recordParam.fileName, recordParam.isConvert)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<UpToken>() {
                    @Override
                    public void onSuccess(UpToken upToken, int type) {
                        if (upToken != null) {
                            uploadRecordAudio(recordParam, upToken, recordCallback);
                        } else {
                            onError(" upload token is null ", 99512, type);
                        }
                    }

                    @Override
                    public void onError(String msg, int code, int type) {
                        recordCallback.onError(new ErrorCodeException(msg, code));
                    }
                });

    }

    /**
     * 音频文件上传
     *
     * @param recordParam
     * @param token
     * @param recordCallback
     */
    private void uploadRecordAudio(final SOEAudioRecordParam recordParam, UpToken token, RecordCallback recordCallback) {

        UploadParam uploadParam = new UploadParam();
        uploadParam.token = token;
        // filePath and fileName are joined with no separator, so filePath is expected to end with
        // one.
        uploadParam.filePath = recordParam.filePath + recordParam.fileName;
        uploadParam.type = "audio";
        uploadParam.convert = recordParam.isConvert;

        UploadSdk.getInstance(mContext).upload(uploadParam, new UploadCallback() {
            @Override
            public void onProgress(int percent) {
                SOEComponentLog.d(TAG, " upload progress : " + percent);
            }

            @Override
            public void onSuccess(UpToken result) {
                //拼装上传文件的access_url
                recordParam.audioUrl = result.domain + (uploadParam.convert ? result.transFileKey : result.fileKey);

                recordCallback.onSuccess(recordParam);
            }

            @Override
            public void onError(Exception e) {
                recordCallback.onError(e);
            }
        });

    }

    /**
     * 引擎初始化
     *
     * @param engine    (0:ST, 1:LANVATIA, 2:TAI, 3:CLIO)
     * @param engineKey
     * @param cert
     * @param callback
     * @param isClearConfig 为true时不标记配置已初始化
     */
    private synchronized void initEngine(String engine, String engineKey, String cert, final SOEEvaluationCallback callback, boolean isClearConfig) {

        // Registers one engine per type with SOEEngineManager, using credentials decrypted with
        // the app secret. Being synchronized, it keeps concurrent calls from the config path and
        // the token paths from registering the same type twice.
        SOEComponentLog.d(TAG, "stHasInit : " + stHasInit + " lanvatiaHasInit : " + lanvatiaHasInit + " taiHasInit : " + taiHasInit + " clioHasInit : " + clioHasInit);
        try {
            if (TextUtils.isEmpty(engine) || TextUtils.isEmpty(engineKey)) {
                return;
            }

            // A non-numeric engine throws here and ends in the catch block as error 99505.
            int engineType = Integer.parseInt(engine);

            // 判断是否初始化过了
            if ((0 == engineType && stHasInit) || (1 == engineType && lanvatiaHasInit) || (2 == engineType && taiHasInit) || (3 == engineType && clioHasInit)) {
                if (!isClearConfig) {
                    configHasInit = true;
                    callInitCallbackSuccess(engine, callback);
                }
                return;
            }

            String originalKey = SOEEncryptUtil.decryptByAES(SOEComponent.getInstance().getConfig().appSecret, engineKey);
            String originalCert = null;
            if (!TextUtils.isEmpty(cert)) {
                originalCert = SOEEncryptUtil.decryptByAES(SOEComponent.getInstance().getConfig().appSecret, cert);
            }

            if (TextUtils.isEmpty(originalKey)) {
                callInitCallbackError(callback, SOEError.error(99505, " decrypt engine config failed : "));
                return;
            }

            SOEComponentLog.d(TAG, " decrypt cert : " + !TextUtils.isEmpty(originalCert));
            SOEComponentLog.d(TAG, " decrypt config success ");

            // The decrypted key holds colon-separated parts: "k:s:i" gives appKey k, appSecret s
            // and appId i, while "k:s" leaves appId empty. Fewer than two parts fails the check
            // below.
            String[] contents = originalKey.split(":");
            String appKey = contents.length > 0 ? contents[0] : "";
            String appSecret = contents.length > 1 ? contents[1] : "";
            String appId = contents.length > 2 ? contents[2] : "";

            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                callInitCallbackError(callback, SOEError.error(99604, " need set appKey and appSecret : "));
                return;
            }

            // Created lazily on the first successful decrypt; start, stop and cancel require it.
            if (mSoeEngineManager == null) {
                mSoeEngineManager = new SOEEngineManager();
            }

            if (0 == engineType) { // ST
                SOESTEngine soeSTEngine = new SOESTEngine.Builder()
                        .setContext(mContext)
                        .setSecretId(appKey)
                        .setSecretKey(appSecret)
                        .build();
                mSoeEngineManager.register(soeSTEngine);
                stHasInit = true;
            } else if (1 == engineType) { // Lanvatia
                SOELanvaTiaEngine.Builder builder = new SOELanvaTiaEngine.Builder();
                builder.setContext(mContext);
                builder.setSecretId(appKey);
                builder.setSecretKey(appSecret);
                if (!TextUtils.isEmpty(originalCert)) {
                    // After decryption the optional certificate is still base64 text; it is
                    // decoded and passed to the builder as raw bytes.
                    byte[] assets = Base64.decode(originalCert, Base64.DEFAULT);
                    builder.setProvisionByte(assets);
                }

                SOELanvaTiaEngine soeLanvaTiaEngine = builder.build();
                mSoeEngineManager.register(soeLanvaTiaEngine);
                lanvatiaHasInit = true;
            } else if (2 == engineType) { // TAI
                // Only this engine type receives appId, the third part of the decrypted key.
                SOETAIEngine soetaiEngine = new SOETAIEngine.Builder()
                        .setContext(mContext)
                        .setAppId(appId)
                        .setSecretId(appSecret) // 注意secretId与secretKey对调
                        .setSecretKey(appKey)
                        .build();
                mSoeEngineManager.register(soetaiEngine);
                taiHasInit = true;
            } else if (3 == engineType) {
                SOEClioEngine soeClioEngine = new SOEClioEngine.Builder()
                        .setContext(mContext)
                        .setSecretId(appKey)
                        .setSecretKey(appSecret)
                        .build();
                mSoeEngineManager.register(soeClioEngine);
                clioHasInit = true;
            }

            // An engineType outside 0 to 3 registers nothing but still reaches this point and the
            // success report below.
            if (!isClearConfig) {
                configHasInit = true;
            }

            // The method is synchronized on this object, as is initRemoteConfig, so during this
            // pause other callers of either method block.
            if (!SOESystemUtil.isMainThread()) { // 子线程中延迟1秒再回调
                SystemClock.sleep(1000);
            }
            callInitCallbackSuccess(engine, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callInitCallbackError(callback, SOEError.error(99505, e.getMessage()));
        }

    }

    /**
     * 开始评测（离线）
     *
     * @param scheduleEngine
     * @param evaluationParam
     * @param startId
     */
    private void offlineStartEngine(SOEEngineConfig.ScheduleEngine scheduleEngine, final SOEComponentEvaluationParam evaluationParam, final String startId) {

        // Offline run: record with auto-upload, upload the file, then submit it for server-side
        // evaluation. engineType is -1 when no schedule entry matched and is used only for logs
        // and error reports.
        final int engineType = scheduleEngine == null ? -1 : scheduleEngine.engine;

        final SOEAudioRecordParam recordParam = new SOEAudioRecordParam();
        recordParam.fileName = evaluationParam.fileName;
        recordParam.recordType = RecordType.AUDIO;
        // Auto-upload routes the recording through the upload step; isConvert false means the
        // plain file key forms the audio URL.
        recordParam.isAutoUpload = true;
        recordParam.isConvert = false;
        // Configured once; later offline runs reuse the format already set on the recorder.
        if (this.audioRecordConfig == null) { // 首次使用时设置录音格式
            this.audioRecordConfig = new AudioRecordConfig();
            this.audioRecordConfig.audioFormatType = 2;
            RecordManager.getInstance(mContext).setAudioConfig(audioRecordConfig);
        }

        relStartRecord(recordParam, new RecordCallback() {
            @Override
            public void onStart() {
                // For the caller, the start of recording counts as the start of the evaluation;
                // the callback stays registered for the final result.
                callStartCallbackSuccess(startId);
            }

            @Override
            public void data(byte[] data, int len, boolean isEnd) {
                SOEComponentLog.d(TAG, " record size : " + len);
            }

            @Override
            public void onSuccess(RecordParam param) {
                // Reached only after the upload finishes, because relStartRecord routes the
                // recorder's success through getUploadToken first; the cast holds because
                // relStartRecord hands back the same SOEAudioRecordParam it was given.
                submitOfflineEvaluation(engineType, evaluationParam, (SOEAudioRecordParam) param, startId);
            }

            @Override
            public void onProgress(int duration, int fileSize) {

            }

            @Override
            public void onError(Exception e) {

                // Errors are sorted by kind: recorder errors keep their own code with errorType 3,
                // upload or network errors carried as ErrorCodeException keep theirs with
                // errorType 2, and anything else becomes 99513 with errorType 1.
                int code = 99513;
                int errorType = 1;

                if(e instanceof RecordException){
                    code = ((RecordException) e).getErrorCode();
                    errorType = 3;
                }else if(e instanceof ErrorCodeException){
                    code = ((ErrorCodeException) e).getErrorCode();
                    errorType = 2;
                }

                callStartCallbackError(startId, createSOEError(code, e.getMessage(), engineType, errorType, evaluationParam, true));
            }
        });
    }

    /**
     * 提交离线评测的内容
     *
     * @param engineType
     * @param soeComponentEvaluationParam
     * @param recordParam
     * @param startId
     */
    private void submitOfflineEvaluation(final int engineType, final SOEComponentEvaluationParam soeComponentEvaluationParam, final SOEAudioRecordParam recordParam, final String startId) {
        // The server answer supplies only the record id; the audio URL and the local path come
        // from the recording parameter. A null answer is turned into error 99514 through onError.
        mModel.submitOfflineEvaluation(engineType, soeComponentEvaluationParam, recordParam)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<SOEOfflineInfo>() {
                    @Override
                    public void onSuccess(SOEOfflineInfo soeOfflineInfo, int type) {
                        SOEComponentLog.d(TAG, " submit offline success ");

                        if (soeOfflineInfo != null) {
                            SOEEvaluationResult evaluationResult = new SOEEvaluationResult();
                            evaluationResult.recordId = soeOfflineInfo.correctId;
                            evaluationResult.audioUrl = recordParam.audioUrl;
                            evaluationResult.recordLocalPath = recordParam.filePath + recordParam.fileName;
                            callStartEvaluationData(soeComponentEvaluationParam, engineType, evaluationResult, null, startId);
                        } else {
                            onError(" offlineInfo is null ", 99514, type);
                        }
                    }

                    @Override
                    public void onError(String msg, int code, int type) {
                        SOEComponentLog.d(TAG, " offline Evaluation error : " + msg);
                        callStartCallbackError(startId, createSOEError(code, msg, engineType, 1, soeComponentEvaluationParam, true));
                    }
                });
    }

    /**
     * 没有语音权限，开启评测失败
     *
     * @param callback
     */
    private void permissionsEngineDenied(SOEStartEvaluationCallback callback) {
        // Reports code 99511 straight to the callback, which therefore must not be null.
        callback.error(SOEComponentError.error(99511, " record audio permission denied "));
    }

    /**
     * 没有语音权限，开启录音失败
     *
     * @param recordCallback
     */
    private void permissionsRecordDenied(RecordCallback recordCallback) {
        // Delivered as a RecordException with code 99511, the same form that recorder failures
        // take.
        recordCallback.onError(new RecordException(" record audio permission denied ", 99511));
    }

    /**
     * 关联开启评测
     *
     * @param componentEvaluationParam
     * @param callback
     */
    private void relStartEngine(SOEComponentEvaluationParam componentEvaluationParam, SOETokenInfo preTokenInfo, SOEStartEvaluationCallback callback) {

        // Stamped before any validation, so every log entry for this attempt, including early
        // errors, measures from here.
        startTime = System.currentTimeMillis(); // 开始评测的时间

        if (mStartCallback == null) {
            mStartCallback = new ConcurrentHashMap<>();
        }

        if (componentEvaluationParam == null) {
            callback.error(createSOEError(SOEConstant.EVALUATION_PARAM_TEXT_ERROR, " evaluation parameter error ", -1, null, false));
            return;
        }

        // A start before config is ready fails immediately and triggers a config load that reports
        // to the globally configured init callback; the caller has to start again afterwards.
        if (!configHasInit || mSoeEngineManager == null) {
            callback.error(createSOEError(99505, " init config fail ", -1, componentEvaluationParam, true));
            initRemoteConfig(SOEComponent.getInstance().getConfig().initCallback); // 重新初始化配置
            return;
        }

        // cancel(null) has a null startId, so it clears every registered start callback; that is
        // why the new callback is put only after it.
        if (mCurrentEvaluationParam != null) { // 上次评测没停
            cancel(null);
        }

        // Random id that ties the caller's callback, the timeout message and the asynchronous
        // results to this run.
        String startId = SOEUUIDUtil.getTempUUID();

        mStartCallback.put(startId, callback);

        // A null offline value counts as online. The field is shared, so it also tells later stop
        // or cancel calls which path to take.
        this.offline = componentEvaluationParam.offline == null ? false : componentEvaluationParam.offline;

        if (offline) { // 离线评测
            SOEEngineConfig.ScheduleEngine scheduleEngine = findScheduleEngine(componentEvaluationParam);
            offlineStartEngine(scheduleEngine, componentEvaluationParam, startId);
            return;
        }

        // The stored pre-parameter is the first argument, so a mismatch releases the prefetched
        // token with that stored parameter's userId. A fresh token is then requested with engine
        // -1, whereas preloadToken passes the schedule entry's engine.
        if (!checkPreToken(mPreComponentEvaluationParam, componentEvaluationParam, preTokenInfo)) { // 检查预取的token是否有效

            mModel.getToken(-1, componentEvaluationParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new BaseObserver<SOETokenInfo>() {
                        @Override
                        public void onSuccess(SOETokenInfo soeTokenInfo, int type) {
                            if (soeTokenInfo != null) {
                                checkScheduleEngine(componentEvaluationParam, soeTokenInfo, startId);
                            } else {
                                onError("token is empty ", 99509, 0);
                            }
                        }

                        @Override
                        public void onError(String msg, int code, int type) {
                            callStartCallbackError(startId, createSOEError(code, msg, -1, 0, componentEvaluationParam, true));
                        }
                    });
        } else { // 检验找到调度引擎和参数
            // The prefetched token remains in mSOEPreTokenInfo until releaseToken is called on it
            // after a result or an engine error.
            checkScheduleEngine(componentEvaluationParam, preTokenInfo, startId);
        }
    }

    /**
     * The timeout is armed before the engine call, so a start that never reports back still ends
     * the run after 30 seconds. Each engine outcome cancels it with
     * removeCallbacksAndMessages(null), which drops every pending message on the handler, not only
     * this run's.
     */
    private void start(final SOEEngineConfig.ScheduleEngine scheduleEngine, final SOEComponentEvaluationParam evaluationParam, final SOEEvaluationParam relEvaluationParam, final SOETokenInfo tokenInfo, final String startId) {
        sendStartTimeOutMessage(scheduleEngine, evaluationParam, relEvaluationParam, tokenInfo, startId);
        mSoeEngineManager.start(relEvaluationParam.engineType, relEvaluationParam, new SOEStartEvaluationCallback() {
            @Override
            public void success(String s) {
                mHandler.removeCallbacksAndMessages(null);
                // Only after the engine confirms the start does this run become current, and the
                // current run is what stop and cancel act on.
                mCurrentEvaluationParam = relEvaluationParam;
                mCurrentComponentEvaluationParam = evaluationParam;
                mSOETokenInfo = tokenInfo;
                callStartCallbackSuccess(startId);
            }

            @Override
            public void onVolumeChanged(int i) {

                // Volume events use get, so the callback remains for the final outcome; events
                // arriving after a cancel find nothing.
                if (mStartCallback == null || mStartCallback.size() == 0) {
                    return;
                }

                SOEStartEvaluationCallback currentStartCallBack = mStartCallback.get(startId);
                if (currentStartCallBack != null) {
                    currentStartCallBack.onVolumeChanged(i);
                }
            }

            @Override
            public void error(SOEError soeError) {

                mHandler.removeCallbacksAndMessages(null);

                // The description is prefixed with engine type and core type, and with the record
                // id when known: engineType 2, coreType "word", desc "err" and recordId "r1"
                // become "r1:2:word:err".
                String soeErrorDesc = soeError.engineType + ":" + relEvaluationParam.coreType + ":" + soeError.desc;

                if (!TextUtils.isEmpty(soeError.recordId)) {
                    soeErrorDesc = soeError.recordId + ":" + soeErrorDesc;

                }

                callStartCallbackError(startId, createSOEError(soeError.code, soeErrorDesc, soeError.engineType, 1, evaluationParam, true));

                if (tokenInfo == null) {
                    return;
                }

                releaseToken(tokenInfo, evaluationParam);
            }

            @Override
            public void onEvaluationData(SOEEvaluationResult soeEvaluationResult) {
                mHandler.removeCallbacksAndMessages(null);
                relEvaluationData(scheduleEngine, evaluationParam, relEvaluationParam, soeEvaluationResult, tokenInfo, startId);
            }
        });
    }

    /**
     * what 1 is the only message SOEHandler acts on; obj carries the startId and arg1 the engine
     * type for the error report, delivered after 30000 ms.
     */
    private void sendStartTimeOutMessage(SOEEngineConfig.ScheduleEngine scheduleEngine, SOEComponentEvaluationParam evaluationParam, SOEEvaluationParam relEvaluationParam, SOETokenInfo tokenInfo, String startId) {
        Message message = Message.obtain();
        message.obj = startId;
        message.arg1 = relEvaluationParam.engineType;
        message.what = 1;
        mHandler.sendMessageDelayed(message, 30000L);
    }

    /**
     * Stamps the result with schedule and dispatch details before passing it on: engineType is the
     * schedule entry's engine and dispatchEngineType the token's. executeType prefers the token's
     * value and falls back to the schedule entry's.
     */
    private void relEvaluationData(SOEEngineConfig.ScheduleEngine scheduleEngine, SOEComponentEvaluationParam evaluationParam, SOEEvaluationParam relEvaluationParam, SOEEvaluationResult evaluationResult, SOETokenInfo tokenInfo, String startId) {
        evaluationResult.params.coreType = scheduleEngine.coreType;
        evaluationResult.params.engineType = scheduleEngine.engine;
        evaluationResult.params.userId = evaluationParam.userId;
        evaluationResult.params.quesType = evaluationParam.quesType;
        evaluationResult.params.dispatchEngineType = relEvaluationParam.engineType;
        evaluationResult.params.soeVersion = SOEComponent.getVersionName();
        evaluationResult.params.executeType = tokenInfo == null || tokenInfo.exeType == null ? scheduleEngine.executeType : tokenInfo.exeType;
        if (evaluationParam.autoUpload == null || !evaluationParam.autoUpload) { // 非自动上传时直接回调结果
            callStartEvaluationData(evaluationParam, relEvaluationParam.engineType, evaluationResult, tokenInfo, startId);
        }
    }

    /**
     * 关联开启录音
     *
     * @param recordParam
     * @param recordCallback
     */
    private void relStartRecord(final SOEAudioRecordParam recordParam, final RecordCallback recordCallback) {
        // With auto-upload the recorder's success is intercepted: the original recordParam goes
        // through token fetch and upload, and the caller's onSuccess fires only after the upload
        // has set audioUrl. All other events pass straight through.
        if (recordParam.isAutoUpload) { // 自动上传录音
            RecordManager.getInstance(mContext).start(recordParam, new RecordCallback() {
                @Override
                public void onStart() {
                    recordCallback.onStart();
                }

                @Override
                public void data(byte[] data, int len, boolean isEnd) {
                    recordCallback.data(data, len, isEnd);
                }

                @Override
                public void onSuccess(RecordParam param) {
                    getUploadToken(recordParam, recordCallback);
                }

                @Override
                public void onProgress(int duration, int fileSize) {
                    recordCallback.onProgress(duration, fileSize);
                }

                @Override
                public void onError(Exception e) {
                    recordCallback.onError(e);
                }
            });
        } else {
            RecordManager.getInstance(mContext).start(recordParam, recordCallback);
        }
    }

    /**
     * 权限判断并初始化
     *
     * @param soeAudioRecordParam 录音参数
     * @param recordCallback      录音结果的回调
     */
    public void startRecord(final Activity activity, final SOEAudioRecordParam soeAudioRecordParam, final RecordCallback recordCallback) {

        // When permission is missing and no activity is given, the call fails at once with 99511;
        // otherwise the system prompt decides. The activity serves only this null check, and
        // PermissionUtils handles the request itself.
        if (!PermissionUtils.isGranted(permissions)) {

            if (activity == null) {
                permissionsRecordDenied(recordCallback);
                return;
            }

            PermissionUtils.permission(permissions)
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> list) {
                            relStartRecord(soeAudioRecordParam, recordCallback);
                        }

                        @Override
                        public void onDenied(List<String> deniedForever, List<String> denied) {
                            permissionsRecordDenied(recordCallback);
                        }
                    }).request();

        } else {
            relStartRecord(soeAudioRecordParam, recordCallback);
        }
    }

    /**
     * 权限判断并初始化
     *
     * @param soeComponentEvaluationParam 评测的参数
     * @param callback                    评测结果的回调
     */
    public void start(Activity activity, final SOEComponentEvaluationParam soeComponentEvaluationParam, final SOEStartEvaluationCallback callback) {

        // Same permission pattern as startRecord; mSOEPreTokenInfo is read when relStartEngine
        // runs, which is after the prompt when one is shown.
        if (!PermissionUtils.isGranted(permissions)) {

            if (activity == null) {
                permissionsEngineDenied(callback);
                return;
            }

            PermissionUtils.permission(permissions)
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> list) {
                            relStartEngine(soeComponentEvaluationParam, mSOEPreTokenInfo, callback);
                        }

                        @Override
                        public void onDenied(List<String> deniedForever, List<String> denied) {
                            permissionsEngineDenied(callback);
                        }
                    }).request();

        } else {
            relStartEngine(soeComponentEvaluationParam, mSOEPreTokenInfo, callback);
        }

    }

    /**
     * 预取token以及决定那种评测引擎
     *
     * @param soeComponentEvaluationParam
     * @param callback
     */
    public void preloadToken(SOEComponentEvaluationParam soeComponentEvaluationParam, SOEEvaluationCallback callback) {

        // Fetches a token ahead of start for an online evaluation and registers its engine, so a
        // later start with an equal parameter can skip the network round trip. Validation mirrors
        // checkScheduleEngine, except that the schedule entry is matched without an engine filter.
        if (soeComponentEvaluationParam == null) {
            callError(callback, createSOEError(SOEConstant.EVALUATION_PARAM_TEXT_ERROR, " preload token parameter error ", -1, null, false));
            return;
        }

        if (soeComponentEvaluationParam.offline != null && soeComponentEvaluationParam.offline) {
            callError(callback, createSOEError(SOEConstant.EVALUATION_PARAM_TYPE_ERROR, " preload token cannot be in offline ", -1, soeComponentEvaluationParam, true));
            return;
        }

        SOEEngineConfig.ScheduleEngine scheduleEngine = findScheduleEngine(soeComponentEvaluationParam);

        if (scheduleEngine == null) {
            callError(callback, createSOEError(SOEConstant.EVALUATION_PARAM_TYPE_ERROR, " preload token ques type no match ", -1, soeComponentEvaluationParam, true));
            return;
        }

        SOEEvaluationParam relEvaluationParam = createRelEvaluationParam(scheduleEngine, soeComponentEvaluationParam);

        if (relEvaluationParam == null || TextUtils.isEmpty(relEvaluationParam.refText) || relEvaluationParam.coreType == null || relEvaluationParam.rank == null) {
            callError(callback, createSOEError(SOEConstant.EVALUATION_PARAM_TEXT_ERROR, " preload token parameter error ", scheduleEngine.engine, soeComponentEvaluationParam, true));
            return;
        }

        // An equal parameter with a stored token is answered at once with that token; a different
        // parameter releases the old token inside checkPreToken before a new one is fetched.
        if (checkPreToken(mPreComponentEvaluationParam, soeComponentEvaluationParam, mSOEPreTokenInfo)) {
            if (callback != null) {
                callback.success(mSOEPreTokenInfo.token);
            }
            return;
        }

        mModel.getToken(scheduleEngine.engine, soeComponentEvaluationParam)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<SOETokenInfo>() {
                    @Override
                    public void onSuccess(SOETokenInfo soeTokenInfo, int type) {
                        if (soeTokenInfo != null) {
                            // Stored as a pair; checkPreToken later compares incoming parameters
                            // against mPreComponentEvaluationParam.
                            mSOEPreTokenInfo = soeTokenInfo;
                            mPreComponentEvaluationParam = soeComponentEvaluationParam;
                            initEngine(soeTokenInfo.engine, soeTokenInfo.config, soeTokenInfo.cert, null, true); // 不触发初始化回调

                            if (callback != null) {
                                callback.success(mSOEPreTokenInfo.token);
                            }
                        } else {
                            onError("token is empty ", 99509, 0);
                        }
                    }

                    @Override
                    public void onError(String msg, int code, int type) {
                        callError(callback, createSOEError(code, msg, scheduleEngine.engine, 0, soeComponentEvaluationParam, true));
                    }
                });

    }

    /**
     * 初始化SDK
     *
     * @param callback 评测结果的回调
     */
    public synchronized void initRemoteConfig(final SOEEvaluationCallback callback) {

        // Synchronized like initEngine, so the state checks and the configInitializing change
        // happen as one step.
        if (configHasInit) { // 已经初始化过了
            if (callback != null) {
                callback.success("");
            }
            return;
        }

        if (configInitializing) { // 正在初始化
            // Only one waiting callback is kept; a later, different callback replaces an earlier
            // one.
            if (mInitCallBack == null || mInitCallBack != callback) { // 记录等待中的回调
                mInitCallBack = callback;
            }
            return;
        }

        configInitializing = true;

        if (mModel == null) {
            mModel = new SOEConfigModel(mContext);
        }

        mModel.getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<SOEEngineConfig>>() {
                    @Override
                    public void onSuccess(List<SOEEngineConfig> soeEngineConfigs, int type) {
                        SOEComponentLog.d(TAG, " initRemoteConfig onSuccess : " + soeEngineConfigs);

                        if (soeEngineConfigs == null) {
                            // A null list goes through onError, which resets configInitializing
                            // and reports 99505.
                            onError("config data parse error ", 99505, 0);
                        } else {
                            // Stored before engine init so findScheduleEngine can use it; only the
                            // primary engine is registered now, and others are registered later
                            // from the token paths.
                            mEngineConfig = soeEngineConfigs;
                            SOEEngineConfig primaryEngineConfig = findPrimaryEngine(soeEngineConfigs);

                            if (primaryEngineConfig != null) {
                                // With isClearConfig false, success sets configHasInit and
                                // notifies the callback plus any parked waiter.
                                initEngine(primaryEngineConfig.engine, primaryEngineConfig.config, primaryEngineConfig.cert, callback, false);
                            }

                            configInitializing = false;
                        }

                    }

                    @Override
                    public void onError(String msg, int code, int type) {
                        // Reset on failure as well, so a later initRemoteConfig call can retry the
                        // fetch.
                        configInitializing = false;
                        SOEComponentLog.d(TAG, " initRemoteConfig onError : " + code + " msg : " + msg);
                        callInitCallbackError(callback, SOEError.error(99505, msg + ":" + code));
                    }
                });
    }

    /**
     * 是否初始化过
     *
     * @return
     */
    public boolean isInitConfig() {
        return configHasInit;
    }

    /**
     * 批量获取
     *
     * @param recordIds
     * @param callback
     */
    public void result(String recordIds, SOECorrectResultCallback callback) {

        // A single id is wrapped in a list; an empty string gives an empty list, which the list
        // overload rejects with 99601.
        List<String> recordIdList = new ArrayList<>();

        if (!TextUtils.isEmpty(recordIds)) {
            recordIdList.add(recordIds);
        }

        result(recordIdList, callback);
    }

    /**
     * 批量获取
     *
     * @param recordIds
     * @param callback
     */
    public void result(List<String> recordIds, SOECorrectResultCallback callback) {

        // A null or empty list fails at once, so the callback must not be null; the server answer
        // is only logged.
        if (recordIds == null || recordIds.size() == 0) {
            callback.error(SOEError.error(99601, " parameter is empty "));
            return;
        }

        mModel.result(recordIds)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<SOECorrectResult>>() {
                    @Override
                    public void onSuccess(List<SOECorrectResult> soeCorrectResults, int type) {

                        SOEComponentLog.d(TAG, " result success : " + soeCorrectResults);

                    }

                    @Override
                    public void onError(String msg, int code, int type) {
                        SOEComponentLog.d(TAG, " result onError : " + code + " msg : " + msg);
                    }
                });

    }

    /**
     * 正常结束评测
     *
     * @param callback 评测结果的回调
     */
    public void stop(SOEEvaluationCallback callback) {
        // Ends the run normally. Offline, it ends the recording, whose completion then drives
        // upload and submission. Online, it asks the engine to stop and clears the current-run
        // fields; the token is released later, when the result or an engine error arrives.
        if (!configHasInit || mSoeEngineManager == null) {
            callError(callback, SOEError.error(99505, " init config fail "));
            return;
        }

        if (offline) {
            stopRecord();
            return;
        }

        if (mCurrentEvaluationParam == null) {
            callError(callback, SOEError.error(99001, " parameter is empty "));
            return;
        }

        mSoeEngineManager.stop(mCurrentEvaluationParam.engineType, callback);
        mSOETokenInfo = null;
        mCurrentEvaluationParam = null;
        mCurrentComponentEvaluationParam = null;
    }

    /**
     * 正常结束录音
     */
    public void stopRecord() {
        RecordManager.getInstance(mContext).stop(RecordType.AUDIO);
    }

    /**
     * 信号中断评测
     */
    public void cancel(SOEEvaluationCallback callback) {
        cancel(null, callback);
    }

    /**
     * 信号中断评测
     */
    public void cancel(String startId, SOEEvaluationCallback callback) {

        // Callbacks are dropped first, even when config is not ready, so no late event reaches the
        // caller; a null or empty startId drops all of them.
        if (mStartCallback != null && mStartCallback.size() > 0) {
            if (TextUtils.isEmpty(startId)) {
                mStartCallback.clear();
            } else {
                mStartCallback.remove(startId);
            }
        }

        if (!configHasInit || mSoeEngineManager == null) {
            callError(callback, SOEError.error(99505, " init config fail "));
            return;
        }


        // Offline cancel only discards the recording; offline runs hold no token to release.
        if (offline) {
            cancelRecord();
            return;
        }

        if (mCurrentEvaluationParam == null) {
            callError(callback, SOEError.error(99001, " parameter is empty "));
            return;
        }

        // The engine is told to cancel before the token is released and the current-run fields are
        // cleared.
        mSoeEngineManager.cancel(mCurrentEvaluationParam.engineType, callback);

        if (mSOETokenInfo != null && mCurrentComponentEvaluationParam != null) { // token可能还未获取
            releaseToken(mSOETokenInfo, mCurrentComponentEvaluationParam);
        }

        mSOETokenInfo = null;
        mCurrentEvaluationParam = null;
        mCurrentComponentEvaluationParam = null;
    }

    /**
     * 信号中断录音
     */
    public void cancelRecord() {
        RecordManager.getInstance(mContext).cancel(RecordType.AUDIO);
    }

    /**
     * 信号需要释放
     */
    public void destroy() {
        // Resets every init flag, so the next initRemoteConfig fetches config and registers
        // engines again. wasOffline is read before the reset, so the recorder is released only
        // when the last run was offline. mModel, the config list and the prefetched token fields
        // are left as they are.
        boolean wasOffline = offline;
        offline = false;
        stHasInit = false;
        taiHasInit = false;
        clioHasInit = false;
        configHasInit = false;
        lanvatiaHasInit = false;
        mCurrentComponentEvaluationParam = null;
        mCurrentEvaluationParam = null;

        if(mStartCallback != null){
            mStartCallback.clear();
        }

        if (wasOffline) {
            destroyRecord();
        }

        if (mSoeEngineManager == null)
            return;

        mSoeEngineManager.destroy();
    }

    /**
     * 录音器需要释放
     */
    public void destroyRecord() {
        RecordManager.getInstance(mContext).destroy(RecordType.AUDIO);
    }

    /**
     * Handles start timeouts on the main looper.
     */
    public class SOEHandler extends Handler {

        public SOEHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                if (msg.obj instanceof String) {
                    String startId = (String) msg.obj;
                    // The timeout report uses an empty parameter because the run's own parameter
                    // is not in the message. destroy then resets everything, so initRemoteConfig
                    // must succeed again before the next start.
                    callStartCallbackError(startId, createSOEError(99516, " start time out ", msg.arg1, 1, new SOEComponentEvaluationParam(), true));
                    destroy();
                }
            }

        }
    }
}
