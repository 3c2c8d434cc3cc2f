/*
 * Adapts the SDK's oral evaluation to the engine interface. start checks the parameters, builds
 * the SDK and recorder settings, stores the caller's callback in mStartCallback under a new random
 * session id, and starts recording with a fresh listener and a per-session callback. The session
 * callback reports whether the start succeeded. The listener sends volume to every stored callback
 * and writes audio chunks to an mp3 file. On the final chunk it either passes the parsed result to
 * the matching session or fails all pending sessions. cancel empties the map so later SDK events
 * are dropped, stop does not, and build runs initialize so mTaiOral exists before any of these
 * calls.
 */
package cn.alnora.soe.core.engine.impl;

import cn.alnora.soe.core.common.SOEConstant;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.alnora.soe.core.SOEError;
import cn.alnora.soe.core.SOEEvaluationCallback;
import cn.alnora.soe.core.SOEEvaluationParam;
import cn.alnora.soe.core.SOEEvaluationResult;
import cn.alnora.soe.core.SOEStartEvaluationCallback;
import cn.alnora.soe.core.engine.SOEEngine;
import cn.alnora.soe.core.util.SOEFileUtils;
import cn.alnora.soe.core.util.SOEParseResultUtils;

import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationCallback;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.tencent.taisdk.TAIRecorderParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Evaluation engine backed by the Tencent TAI oral evaluation SDK
 */
public class SOETAIEngine implements SOEEngine {

    public static final String TAG = "SOETAIEngine";
    public Context mContext;
    public TAIOralEvaluation mTaiOral;
    public String mAppId;
    public String mSecretId;
    public String mSecretKey;

    /**
     * Built once by createTaiRecorderParam and passed again on every later start.
     */
    public TAIRecorderParam mRecordParam;

    /**
     * Links session ids to the callers' start callbacks. It is created lazily by start; an entry
     * leaves it when its session gets a result or a start error, when the listener fails all
     * sessions, or when cancel clears it.
     */
    public ConcurrentHashMap<String, SOEStartEvaluationCallback> mStartCallback;
    /**
     * Scratch copy for the listener's error path, so the live map can be emptied before any error
     * callback runs.
     */
    public ConcurrentHashMap<String, SOEStartEvaluationCallback> mTempStartCallBack;
    /**
     * The SDK evalMode that createTaiOralEvaluationParam picks for coreType 7.
     */
    public static final int TENCENT_TAI_EVALUATION_EVAL_MODE_LIMIT_BRANCH = 6;

    /**
     * Create and set OralEvaluationParam parameters of SDK
     * @param sessionId     sessionId
     * @param param         soeEvaluationParam
     * @return              the SDK parameters, or null if the coreType is not supported
     */
    private TAIOralEvaluationParam createTaiOralEvaluationParam(String sessionId, SOEEvaluationParam param){
        // A new parameter object is built for each start. It carries the engine credentials and
        // the given session id, so the SDK's results and errors can be matched back to the
        // caller's callback.
        TAIOralEvaluationParam taiParam = new TAIOralEvaluationParam();

        // initialization operation
        taiParam.context = mContext;
        taiParam.appId = mAppId;                        // Console-Application Management-AppId
        taiParam.secretId = mSecretId;                  // Console-Application Management-kid
        taiParam.secretKey = mSecretKey;                // Console-Application Management-kid

        // id of this evaluation
        taiParam.sessionId = sessionId;
        taiParam.token = "";

        // map coreType to the SDK evaluation mode
        int evalMode;
        // Maps coreType to evalMode: 5 gives 2, 3 or 4 gives 1, 1 or 2 gives 0, 7 gives 6, and 6,
        // 9 or 10 give 3. Any other value, such as 8, returns null, which start reports as a type
        // error. start rejects a null coreType before this point.
        if (param.coreType == 5){
            evalMode = 2;
        }else if (param.coreType == 3 || param.coreType == 4){
            evalMode = 1;
        }else if (param.coreType == 1 || param.coreType == 2){
            evalMode = 0;
        }else if (param.coreType == 7){
            evalMode = TENCENT_TAI_EVALUATION_EVAL_MODE_LIMIT_BRANCH; // 6
        }else if (param.coreType == 6 || param.coreType == 9 || param.coreType == 10){
            evalMode = 3;
        }else {
            return null;
        }

        // coeff stays 0 unless extraParam holds scoreCoeff as a Double, so an Integer or String
        // value is ignored. oovWords is taken as it is.
        double coeff = 0;
        Object oovWords = null;
        if (param.extraParam != null) {
            oovWords = param.extraParam.get("oovWords");
            Object object = param.extraParam.get("scoreCoeff");
            if (object instanceof Double) {
                coeff = (double) object;
            }
        }

        // evaluation configuration
        taiParam.workMode = 0;
        taiParam.evalMode = evalMode;
        taiParam.storageMode = 1;
        taiParam.fileType = 3;
        taiParam.serverType = 0;

        // Any non-null oovWords switches textMode to 1 and, below, replaces refText. That value
        // must be a String, or the cast throws.
        int mode = 0;
        if (oovWords != null) {
            mode = 1;
        }
        taiParam.textMode = mode;
        // A coefficient at or below zero falls back to 3.5. For example, 2.0 is used as given,
        // while a missing value or -1.0 becomes 3.5.
        taiParam.scoreCoeff = coeff <= 0 ? 3.5 : coeff;

        if (oovWords != null) {
            taiParam.refText = (String)oovWords;
        }else {
            taiParam.refText = param.refText;
        }

        // workMode is set to 0 above, so this yields timeout 5 and retryTimes 5. The 30 and 0
        // apply only if workMode is set to another value first.
        if (taiParam.workMode == 0){
            taiParam.timeout = 5;
            taiParam.retryTimes = 5;
        }else{
            taiParam.timeout = 30;
            taiParam.retryTimes = 0;
        }
        return taiParam;
    }

    /**
     * Lazily create the recorder parameters
     */
    private TAIRecorderParam createTaiRecorderParam(){
        // Lazy creation means the fragment and voice-activity settings are fixed the first time
        // and shared by every later session.
        if (mRecordParam == null){
            mRecordParam = new TAIRecorderParam();
            mRecordParam.fragSize = 1024;
            mRecordParam.fragEnable = true;
            mRecordParam.vadEnable = true;
            mRecordParam.vadInterval = 4000;
        }
        return mRecordParam;
    }

    /**
     *  Convert and return whether error is normal
     * @param callback  soeEvaluationCallback
     * @param error     taiError
     */
    private void onNormalCallback(SOEEvaluationCallback callback, TAIError error){
        // A null callback is skipped, which lets cancel(null) from start and destroy run quietly.
        // Code 0 maps to success(null); any other code becomes an SOEError tagged with engine type
        // 2.
        if (callback == null)
            return;

        if (error.code == 0){
            callback.success(null);
        }else{
            callback.error(SOEError.error(error.code, error.desc, 2));
        }
    }

    /**
     * write byte[] to file
     * @param data         aiOralEvaluationData
     * @param result    aiOralEvaluationRet
     * @param error     error
     */
    private void writeDataToFile(TAIOralEvaluationData data, TAIOralEvaluationRet result, TAIError error, FileOutputStream outStream){
        // result and error are not read here. A failed write is only logged, so the file may miss
        // that chunk.
        if (outStream == null || data == null){
            return;
        }

        try {
            outStream.write(data.audio);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The stream stays open for the next chunk and is closed only on the chunk marked bEnd.
        if (!data.bEnd){
            return;
        }

        SOEFileUtils.closeAll(outStream);
    }



    /**
     * Only Builder calls this constructor. It copies settings but does not call initialize; build
     * does that.
     */
    private SOETAIEngine(Builder builder) {
        mContext = builder.mContext;
        mAppId = builder.mAppId;
        mSecretId = builder.mSecretId;
        mSecretKey = builder.mSecretKey;
    }

    @Override
    public String getName() {
        return "tai";
    }

    /**
     * SOE engine type, 2: tai
     */
    @Override
    public int getType() {
        // The same value 2 tags every SOEError this class creates.
        return 2;
    }

    /**
     * Get the temporary file voice storage directory parent directory of SDK
     */
    @Override
    public String getRecordDir() {
        // The listener and parseResult both build the audio path by appending the param's fileName
        // to this directory.
        return SOEFileUtils.getRecordDir(mContext, getName());
    }

    /**
     * SDK initialization
     */
    @Override
    public synchronized void initialize() {
        // Replaces any earlier instance. It must run before start, stop, cancel or destroy, which
        // all use mTaiOral.
        mTaiOral = new TAIOralEvaluation();
    }

    /**
     * start the data acquisition and evaluation stream
     * @param engineParam evaluation parameter
     * @param callback    evaluate the data callback
     */
    @Override
    public synchronized void start(SOEEvaluationParam engineParam, final SOEStartEvaluationCallback callback) {
        // Created under the method's lock, so concurrent first starts share one map.
        if (mStartCallback == null) {
            mStartCallback = new ConcurrentHashMap<>();
        }

        // Invalid input is reported through callback.error, so the callback itself must not be
        // null. Here an empty refText, or a null coreType or rank, counts as invalid.
        if (engineParam == null || TextUtils.isEmpty(engineParam.refText)
                || engineParam.coreType == null
                || engineParam.rank == null) {
            callback.error(SOEError.error(SOEConstant.EVALUATION_PARAM_TEXT_ERROR, " tai evaluation parameter error ", 2));
            return;
        }

        // remove the previous evaluation request
        if (mTaiOral.isRecording()){
            // cancel clears every pending callback, so sessions still running get neither a result
            // nor an error. The thread then sleeps 300 ms before the new start.
            cancel(null);
            SystemClock.sleep(300);
        }

        // sessionId
        String sessionId = UUID.randomUUID().toString();

        //save file
        if (TextUtils.isEmpty(engineParam.fileName)){
            // The param object itself is changed, so the listener and a later parseResult with the
            // same param use the same mp3 name. An empty name becomes the current milliseconds
            // plus .mp3.
            engineParam.fileName = System.currentTimeMillis() + ".mp3";
        }else{
            engineParam.fileName = SOEFileUtils.getFileNameNoEx(engineParam.fileName) + ".mp3";
        }

        // set TAIRecorder parameters.
        mTaiOral.setRecorderParam(createTaiRecorderParam());

        // Create and set OralEvaluationParam parameters of SDK
        TAIOralEvaluationParam taiOralEvaluationParam = createTaiOralEvaluationParam(sessionId, engineParam);
        // Returning here means nothing was registered for this session, although the recorder
        // parameters were already set.
        if (taiOralEvaluationParam == null) {
            callback.error(SOEError.error(SOEConstant.EVALUATION_PARAM_TYPE_ERROR,
                    " tai evaluation coreType does not match ", 2));
            return;
        }

        // record evaluation request id, the result of the callback response has this id
        mStartCallback.put(sessionId, callback);
        // Each start gets its own listener, which opens its own output file in its constructor.
        mTaiOral.setListener(new SOETAIEvaluationListener(engineParam));
        mTaiOral.startRecordAndEvaluation(taiOralEvaluationParam, new SOETAIEvaluationCallback(sessionId));
    }

    /**
     * stop logging
     * @param callback    stop recording callback
     */
    @Override
    public void stop(final SOEEvaluationCallback callback) {
        // The callback map is left as it is, so the final evaluation data can still reach the
        // session's start callback.
        mTaiOral.stopRecordAndEvaluation(new TAIOralEvaluationCallback() {
            @Override
            public void onResult(TAIError error) {
                onNormalCallback(callback, error);
            }
        });
    }

    /**
     * cancel recording
     * @param callback    cancel recording callback
     */
    @Override
    public void cancel(final SOEEvaluationCallback callback) {
        // Clearing first makes later session callbacks return early and makes the listener close
        // its file and drop data.
        if (mStartCallback != null){
            mStartCallback.clear();
        }
        mTaiOral.stopRecordAndEvaluation(new TAIOralEvaluationCallback() {
            @Override
            public void onResult(TAIError error) {
                onNormalCallback(callback, error);
            }
        });
    }

    /**
     * analytic result
     * @param response  server response result
     * @return          analytic results
     */
    @Override
    public SOEEvaluationResult parseResult(SOEEvaluationParam param, String response) {
        // The response is first converted to the SDK result type, then goes through the same
        // conversion the listener uses for live results.
        TAIOralEvaluationRet taiOralEvaluationRet = SOEParseResultUtils.fromJson(response);
        return parseResult(param, taiOralEvaluationRet);
    }

    private SOEEvaluationResult parseResult(SOEEvaluationParam param, TAIOralEvaluationRet taiOralEvaluationRet){
        // The audio path is rebuilt from the record directory and param.fileName, the file that
        // start named and the listener wrote.
        return SOEParseResultUtils.parseTAIResult(param, taiOralEvaluationRet, SOEFileUtils.getRecordDir(mContext, getName()) + param.fileName);
    }

    /**
     * release resources
     */
    @Override
    public void destroy() {
        // Stops any recording and drops pending callbacks without telling them.
        if (mTaiOral != null) {
            cancel(null);
        }
    }

    /**
     * One instance per start. It owns that session's output stream and the param used to parse its
     * result.
     */
    public class SOETAIEvaluationListener implements TAIOralEvaluationListener {

        public FileOutputStream outStream;
        public SOEEvaluationParam engineParam;

        public SOETAIEvaluationListener(SOEEvaluationParam engineParam){
            // If the file cannot be opened, outStream stays null and writeDataToFile skips every
            // chunk, while evaluation continues.
            try {
                this.engineParam = engineParam;
                String fileName = SOEFileUtils.getRecordDir(mContext, getName()) + engineParam.fileName;
                outStream = new FileOutputStream(new File(fileName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * Called when the end of speech is detected
         */
        @Override
        public void onEndOfSpeech() {

        }

        /**
         * Forwards the volume to every pending start callback
         * @param volume volume callback
         */
        @Override
        public void onVolumeChanged(int volume) {
            // Volume goes to every registered callback, not only to this listener's session.
            if (mStartCallback == null || mStartCallback.size() == 0)
                return;

            Iterator<Map.Entry<String, SOEStartEvaluationCallback>> iterator = mStartCallback.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, SOEStartEvaluationCallback> entry = iterator.next();
                SOEStartEvaluationCallback startCallback = entry.getValue();
                if (startCallback == null){
                    continue;
                }
                startCallback.onVolumeChanged(volume);
            }
        }

        /**
         *  callback for assessment
         * @param data             recorded audio data
         * @param result           evaluation result
         * @param error  error information.
         */
        @Override
        public void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result, TAIError error) {
            // An empty map means the sessions were cancelled or already finished, so the stream is
            // closed and the chunk is not written.
            if (mStartCallback == null || mStartCallback.size() == 0){
                SOEFileUtils.closeAll(outStream);
                return;
            }

            //write to file
            writeDataToFile(data, result, error, outStream);

            // Chunks that are not final only add audio to the file.
            if (!data.bEnd){
                return;
            }

            //handle success
            if (error.code == 0){
                // The callback is found by the result's sessionId and removed, so it fires once. A
                // missing or unknown id delivers nothing, and the entry stays in the map.
                SOEStartEvaluationCallback soeStartEvaluationCallback = null;
                if (result != null && !TextUtils.isEmpty(result.sessionId)){
                    soeStartEvaluationCallback = mStartCallback.remove(result.sessionId);
                }
                if (soeStartEvaluationCallback != null){
                    soeStartEvaluationCallback.onEvaluationData(parseResult(engineParam, result));
                }
                return;
            }

            //handle error
            if (mTempStartCallBack == null){
                mTempStartCallBack = new ConcurrentHashMap<>();
            }
            mTempStartCallBack.clear();
            mTempStartCallBack.putAll(mStartCallback);

            mStartCallback.clear();
            // When the error has no requestId, the result's sessionId is used so the caller can
            // still link the error to its session.
            if (TextUtils.isEmpty(error.requestId) && result != null){
                //requestId is null,sessionid = requestId
                error.requestId = result.sessionId;
            }
            callAllError(mTempStartCallBack, SOEError.error(error.code, error.requestId, error.desc, 2));
        }

        /**
         * Each entry is removed after it is notified, which leaves the shared scratch map empty
         * for the next use.
         */
        private void callAllError(ConcurrentHashMap<String, SOEStartEvaluationCallback> startEvaluationCallbackConcurrentHashMap, SOEError error){
            if (startEvaluationCallbackConcurrentHashMap == null || startEvaluationCallbackConcurrentHashMap.size() == 0){
                return;
            }

            Iterator<Map.Entry<String, SOEStartEvaluationCallback>> iterator = startEvaluationCallbackConcurrentHashMap.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, SOEStartEvaluationCallback> soeStartEvaluationCallbackEntry = iterator.next();
                SOEStartEvaluationCallback startEvaluationCallback = soeStartEvaluationCallbackEntry.getValue();
                if (startEvaluationCallback != null){
                    startEvaluationCallback.error(error);
                }
                iterator.remove();
            }
        }

    }

    /**
     * Reports the outcome of starting one session, found by the id given at start.
     */
    public class SOETAIEvaluationCallback implements TAIOralEvaluationCallback {

        public String sessionId;
        public SOETAIEvaluationCallback(String sessionId){
            this.sessionId = sessionId;
        }

        /**
         *
         * @param error error  error information.
         */
        @Override
        public void onResult(TAIError error) {
            if (mStartCallback == null || mStartCallback.size() == 0){
                return;
            }

            // On success the entry is read, not removed, because the result still has to arrive
            // through the listener. On failure it is removed so the error is reported only once.
            if (error.code == 0){
                SOEStartEvaluationCallback callback =  mStartCallback.get(sessionId);
                if (callback != null) {
                    callback.success(sessionId);
                }
            }else{
                SOEStartEvaluationCallback callback =  mStartCallback.remove(sessionId);
                if (callback != null){
                    callback.error(SOEError.error(error.code, error.desc, 2));
                }
            }
        }
    }

    /**
     * The setters return this for chaining. build calls initialize, so the returned engine can
     * start right away.
     */
    public static class Builder {

        public Context mContext;
        // Console - Application Management - AppId
        public String mAppId;
        // Console - Application Management - kid
        public String mSecretId;
        // Console - Application Management - kid
        public String mSecretKey;

        public Builder() {

        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setAppId(String appId){
            this.mAppId = appId;
            return this;
        }

        public Builder setSecretId(String secretId){
            this.mSecretId = secretId;
            return this;
        }

        public Builder setSecretKey(String secretKey){
            this.mSecretKey = secretKey;
            return this;
        }

        public SOETAIEngine build() {
            SOETAIEngine engine = new SOETAIEngine(this);
            engine.initialize();
            return engine;
        }
    }

}
