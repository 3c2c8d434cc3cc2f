/*
 * Records an audio answer for a spoken-evaluation task through one shared component instance. init
 * creates the instance only in the main process and sets its config. start cancels any running
 * session, checks the microphone permission, then starts the recorder into the activity's cache
 * directory and arms a one-shot timer that calls stop when the time for the question type runs
 * out. Recorder callbacks set isEvaluating and report start or failure to the caller's callback,
 * while cancel, stop and destroy end a session. Key steps go through uploadLog to the optional log
 * callback, and to Log.d when the config has debug on.
 */
package com.minobex.ns.alice.usoe;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.util.Log;

import cn.alnora.record.entity.RecordParam;
import cn.alnora.record.entity.RecordType;
import cn.alnora.soe.utils.SOESystemUtil;
import cn.alnora.soe.utils.SOEThreadUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.PermissionUtils;
import com.minobex.ns.alice.usoe.util.SdkRxTimerUtil;
import com.minobex.ns.alice.xsoe.SdkXEvaluationParam;
import com.minobex.ns.alice.xsoe.SdkXSoeCallback;
import com.minobex.ns.alice.xsoe.SdkXSoeError;
import com.minobex.ns.alice.xsoe.SdkXSoeEvaluationCallback;

import recorder.api.RecordCallback;
import recorder.api.manager.RecordManager;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class SdkUSoeComponent {
    /**
     * 语句文本测评录音默认时间
     */
    public static final int DEF_RECORD_TIME_SENTENCE = 90000;
    /**
     * 词汇文本单词录音默认时间
     */
    public static final int DEF_RECORD_TIME_WORD = 20000;

    /**
     * Set by init and cleared by destroy; the static log helper and the countdown tick both reach
     * the component through it.
     */
    public static SdkUSoeComponent sInstance;
    public Application mContext;
    public Disposable disposable;
    public SdkUSoeComponentConfig mConfig;
    /**
     * True from the recorder's onStart until onError or cancel; stop leaves it as it is. It only
     * decides whether stop and cancel write a log entry.
     */
    public boolean isEvaluating = false;
    public SdkUSoeUploadLogCallback mLogCallback;

    /**
     * The only permission requested before recording.
     */
    public static String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};

    public static SdkUSoeComponent getInstance() {
        return sInstance;
    }

    public static void log(String msg) {
        // Writes only when a config is set with debug on; null messages, such as an absent data
        // argument passed on by uploadLog, are skipped.
        if (getInstance().mConfig != null && getInstance().mConfig.isDebug() && msg != null) {
            Log.d(SdkUSoeComponent.class.getSimpleName(), msg);
        }
    }

    public static void callError(SdkXSoeEvaluationCallback recordCallback, SdkXSoeError error) {
        if (recordCallback == null) {
            return;
        }
        // Posts the error to the UI thread, so the callback runs there whatever thread reported
        // the failure.
        SOEThreadUtils.runOnUiThread(() -> recordCallback.error(error));
    }

    public SdkUSoeComponent(Application context) {
        this.mContext = context;
    }

    public static SdkUSoeComponent init(Application application, SdkUSoeComponentConfig config) {
        // Callers outside the main process get null, and no instance or config is created for
        // them.
        if (!SOESystemUtil.isInMainProcess(application)) {
            return null;
        }
        if (sInstance == null) {
            synchronized (SdkUSoeComponent.class) {
                if (sInstance == null) {
                    sInstance = new SdkUSoeComponent(application);
                }
            }
        }
        // Runs on every call, so a later init replaces the config of the existing instance instead
        // of being ignored.
        sInstance.updateUSoeConfig(config);
        return sInstance;
    }

    /**
     * log reads mConfig on each call, so debug output follows the newest config at once.
     */
    public void updateUSoeConfig(SdkUSoeComponentConfig config) {
        this.mConfig = config;
    }


    public void destroy() {
        // Runs first, while the instance, context and config are still set for its log and
        // recorder lookups.
        cancel();
        // Cleared after cancel, so getInstance returns null until init runs again.
        sInstance = null;
        mContext = null;
        mConfig = null;
    }

    public void setLogCallback(SdkUSoeUploadLogCallback logCallback) {
        mLogCallback = logCallback;
    }

    /**
     * ui调度关键函数
     */
    public void start(Activity act, SdkXEvaluationParam param, SdkXSoeEvaluationCallback recordCallback) {
        //1 初始化数据
        cancel();
        //2 开始录音
        uploadLog("服务端测评-开始服务端测评", "error", null);
        // Runs after cancel, so a second start drops the earlier recording and its timer instead
        // of running two at once.
        startRecord(act, param, recordCallback);
    }

    private void countDown(int quesType) {
        // Any quesType other than 2 keeps 90000 ms; for example quesType 2 arms a 20000 ms timer,
        // so stop runs 20 seconds after recording was requested.
        long delayTime = DEF_RECORD_TIME_SENTENCE;
        if (quesType == 2) {
            delayTime = DEF_RECORD_TIME_WORD;
        }

        // With repeatCount 1 the timer fires once after delayTime, and the tick value is unused.
        SdkRxTimerUtil.getInstance().countDown(delayTime, 1, tick -> {
            getInstance().stop();
        });
    }

    /**
     * 停止录音并取消倒计时
     */
    public void stop() {
        // Unlike cancel, this stops the recorder instead of cancelling it and does not clear
        // isEvaluating.
        if (isEvaluating) {
            uploadLog("服务端测评-结束录音", "error", null);
        }
        // The recorder is only touched while it is recording audio, so stop before start or a
        // second stop leaves it alone.
        if (RecordManager.getInstance(mContext).isRecording(RecordType.AUDIO)) {
            RecordManager.getInstance(mContext)
                    .stop(RecordType.AUDIO);
        }
        // Ending the countdown here means a manual stop is not followed by a second stop from the
        // timer.
        SdkRxTimerUtil.getInstance().cancel();
    }

    public void cancel() {
        if (isEvaluating) {
            uploadLog("服务端测评-取消录音", "error", null);
            // Cleared so a later cancel, such as the one at the beginning of start, does not log a
            // second time.
            isEvaluating = false;
        }
        if (RecordManager.getInstance(mContext).isRecording(RecordType.AUDIO)) {
            RecordManager.getInstance(mContext).cancel(RecordType.AUDIO);
        }
        SdkRxTimerUtil.getInstance().cancel();
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Reached only after act has been checked non-null and the microphone permission is held.
     */
    private void relStartRecord(Activity act, SdkXEvaluationParam param, SdkXSoeEvaluationCallback recordCallback) {
        RecordParam recParam = new RecordParam();
        recParam.recordType = RecordType.AUDIO;
        // A name taken from the current time in milliseconds gives each start its own file unless
        // two starts fall in the same millisecond.
        recParam.fileName = System.currentTimeMillis() + ".mp3";
        recParam.filePath = act.getCacheDir().getAbsolutePath();
        //录音参数
        RecordManager.getInstance(mContext)
                .start(recParam, new RecordCallback() {
                    @Override
                    public void onStart() {
                        // Set only once the recorder reports that it started, not when start is
                        // called.
                        isEvaluating = true;
                        log("record onStart");
                        uploadLog("服务端测评-开始录音", "error", null);
                        // The evaluation callback is used through its SdkXSoeCallback supertype,
                        // and success is called directly rather than posted to the UI thread as
                        // errors are.
                        SdkXSoeCallback callback = recordCallback;
                        if (callback != null) {
                            //告诉前端开始录音
                            callback.success("");
                        }
                    }

                    @Override
                    public void data(byte[] buffer, int length, boolean end) {
                        log("record data");
                    }

                    @Override
                    public void onProgress(int index, int time) {
                        log("record onProgress");
                    }

                    @Override
                    public void onSuccess(RecordParam record) {
                        log("record onSuccess" + " record = " + JSON.toJSONString(record));
                    }

                    @Override
                    public void onError(Exception error) {
                        SdkXSoeError error1 = null;
                        // -10000 equals RECORD_ERROR; the recorder's own exception message goes
                        // only into the log, not to the caller.
                        error1 = SdkXSoeError.error(-10000, "录音失败");
                        uploadLog("服务端测评-录音失败:" + (error != null ? error.getMessage() : ""), "error", JSON.toJSONString(error1));
                        log("record onError " + error);
                        isEvaluating = false;
                        callError(recordCallback, error1);
                    }
                });
        //根据题型 设置倒计时时长
        countDown(param.quesType);
    }

    /**
     * 申请录音权限
     */
    private void startRecord(Activity act, SdkXEvaluationParam param, SdkXSoeEvaluationCallback recordCallback) {
        // An activity is needed to ask for permission and for its cache directory; with none the
        // caller gets -13000 (PARAM_ERROR).
        if (act == null) {
            if (recordCallback != null) {
                callError(recordCallback, SdkXSoeError.error(-13000, "缺少必要参数"));
            }
            return;
        }
        // Without the permission, recording starts only from the grant callback; on denial the
        // caller gets 999, equal to PERMISSION_FAIL, and no timer is armed.
        if (!PermissionUtils.isGranted(permissions)) {
            PermissionUtils.permission(permissions).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissions) {
                    relStartRecord(act, param, recordCallback);
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    callError(recordCallback, SdkXSoeError.error(999, "用户取消麦克风权限"));
                }
            }).request();
        } else {
            relStartRecord(act, param, recordCallback);
        }
    }

    private void uploadLog(String message, String detail, String data) {
        log(message);
        log(data);
        // The field is read once, so a setLogCallback(null) between the check and the call cannot
        // turn it into a call on null.
        SdkUSoeUploadLogCallback logCallback = mLogCallback;
        if (logCallback != null) {
            logCallback.uploadLog(message, detail, data);
        }
    }

}
