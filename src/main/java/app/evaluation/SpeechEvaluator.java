/*
 * Records audio and streams it over a shared websocket for speech evaluation, tracking each
 * evaluation as a task keyed by a generated uuid. startEvaluation builds the request header and
 * body, then either starts recording at once or waits for the socket to open, at which point
 * processPendingTasks starts it. Recorder callbacks send the header, the body, the audio chunks
 * and a stop frame, and handleSocketMessage matches the server's final result to a task by uuid. A
 * main-looper handler drives the timeouts: 5000 ms for connecting, and after stopEvaluation 10000
 * ms, then a reconnect and 5000 ms more for the result. Errors cancel recording and remove either
 * the one task named by uuid or every task at once.
 */
package app.evaluation;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import app.config2.EvalConfig;
import app.model.AudioParam;
import app.model.EvalBody;
import app.model.EvalRequest;
import app.model.EvalTask;
import app.model.SignInfo;

import cn.alnora.record.entity.AudioRecordConfig;
import cn.alnora.record.entity.RecordParam;
import cn.alnora.record.entity.RecordType;

import com.google.gson.Gson;

import engine.api.EngineListener;
import engine.api.EngineListenerAdapter;
import engine.api.EngineResult;
import engine.socket.DefaultSocketListener;
import engine.socket.SocketManager;
import engine.util.EngineLogger;
import engine.util.UuidGenerator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

import recorder.api.RecordCallback;
import recorder.impl.RecordException;
import recorder.api.manager.RecordManager;

public class SpeechEvaluator {
    public Application application;
    public Gson gson = new Gson();

    public EvalConfig config;

    /**
     * These are handler message codes, and the reconnect follow-up uses a bare 3. MSG_TYPE_CANCEL
     * is not a handler code; it is the msgType value in the cancel frame.
     */
    public static final int MSG_START_TIMEOUT = 1;
    public static final int MSG_STOP_TIMEOUT = 2;
    public static final int MSG_TYPE_CANCEL = 4;
    /**
     * START_TIMEOUT_MS bounds the wait for the socket to open. STOP_TIMEOUT_MS bounds the wait for
     * any server message after stopEvaluation.
     */
    public static final int START_TIMEOUT_MS = 5000;
    public static final int STOP_TIMEOUT_MS = 10000;


    public static final String PROTOCOL_WEBSOCKET = "websocket";
    public static final String FORMAT_WAV = "wav";
    public static final String FORMAT_AAC = "aac";
    public static final String FORMAT_MP3 = "mp3";
    public static final String SAMPLE_RATE_16K = "16000";
    public static final String LOG_TAG = "a";
    public static final String DIGEST_SHA1 = "sha1";
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile SpeechEvaluator evaluator;

    public Handler handler;

    /**
     * Holds the live evaluations, keyed by the uuid that is also sent as the body's sessionId.
     * tempTasks only holds a snapshot while dispatchError fails every task.
     */
    public ConcurrentHashMap<String, EvalTask> tasks;
    public ConcurrentHashMap<String, EvalTask> tempTasks;

    public SocketListener socketListener;

    /**
     * The handler uses the main looper, so all timeouts run on the main thread. The socket service
     * is bound and this instance's listener is registered here.
     */
    public SpeechEvaluator(Application application, EvalConfig config) {
        this.application = application;

        this.config = config;

        handler = new TimeoutHandler(Looper.getMainLooper());

        tasks = new ConcurrentHashMap<>();
        tempTasks = new ConcurrentHashMap<>();

        socketListener = new SocketListener();

        EngineLogger.installLogFilter();

        EngineLogger.setEnabled(config.testEnv);

        SocketManager.getInstance().bindService(application);
        SocketManager.getInstance().setListener(socketListener);
    }

    public class TimeoutHandler extends Handler {

        public TimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START_TIMEOUT) {
                String errMsg = " evaluation start time out : " + START_TIMEOUT_MS;
                notifyAllError(EngineResult.ofCodeAndMessage(1006, errMsg));
            } else if (msg.what == MSG_STOP_TIMEOUT) {
                // 处理客户端未收到服务端评测回复，主动去处理重连
                SocketManager.getInstance().disconnect();
                SocketManager.getInstance().reconnect();
                // 等待评测结果超时
                handler.sendEmptyMessageDelayed(3, 5000);
            } else if (msg.what == 3){
                String errMsg = " evaluation result time out : 15000";
                notifyAllError(EngineResult.ofCodeAndMessage(1006, errMsg));
            }
        }
    }

    public class SocketListener extends DefaultSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Every open, including the one after a forced reconnect, flushes the tasks still
            // waiting in tasks.
            processPendingTasks();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            EngineLogger.debug(LOG_TAG, " msg : " + text);
            handleSocketMessage(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, Response response) {
            EngineLogger.debug(LOG_TAG, " failed : " + t.getMessage());
            // Any socket failure fails all tasks with 99101, not only the current one.
            notifyAllError(EngineResult.ofCodeAndMessage(99101, t.getMessage()));
        }
    }

    public static int getConnectTimeout() {
        return 10000;
    }

    public static String getVersion() {
        return "0.1.0";
    }

    /**
     * Uses double-checked locking. Once the instance exists, later calls return it and ignore
     * their arguments.
     */
    public static SpeechEvaluator getInstance(Application application, EvalConfig config) {

        if (evaluator == null) {
            synchronized (SpeechEvaluator.class) {
                if (evaluator == null) {
                    evaluator = new SpeechEvaluator(application, config);
                }
            }
        }

        return evaluator;
    }

    /**
     *
     * @return maybe null
     */
    public static SpeechEvaluator getInstance() {
        // Set only by the two-argument overload. buildRequest reads the config through this
        // accessor.
        return evaluator;
    }

    /**
     * Validates the input, builds a task under a fresh uuid, and then either records now or waits
     * for the socket. A missing recordId fails with 99603, and a null signed token fails with
     * 1004; both happen before any task is stored.
     */
    public synchronized void startEvaluation(AudioParam audioParam, EngineListenerAdapter listener) {
        if (audioParam == null || TextUtils.isEmpty(audioParam.recordId)) {
            listener.error(EngineResult.ofCodeAndMessage(99603, " evaluation parameter error"));
            return;
        }

        // 停止上次录音
        if (RecordManager.getInstance(application).isRecording(RecordType.AUDIO)) {
            // cancelEvaluation clears every task without calling their callbacks. The caller's
            // thread then sleeps 300 ms before continuing.
            cancelEvaluation(null);

            SystemClock.sleep(300);
        }

        SignInfo signature = SocketManager.getInstance().buildSignedToken();

        if (signature == null) {
            listener.error(EngineResult.ofCodeAndMessage(1004, " sig info is null "));
            return;
        }

        String uuid = UuidGenerator.newUuid();

        EvalTask task = new EvalTask();
        task.audio = audioParam;
        task.callback = listener;
        task.request = buildRequest(audioParam, signature);
        // buildBody also pushes the recorder's audio config, so it has to run before
        // startRecording.
        task.body = buildBody(audioParam, uuid, signature);
        task.state = 0;

        // The task is stored before the connection check so that processPendingTasks can find it
        // when the socket opens.
        tasks.put(uuid, task);

        // If the socket is not connected, the task stays at state 0 until onOpen starts it or the
        // 5000 ms start timeout fails all tasks.
        if (SocketManager.getInstance().ensureConnected()) {
            startRecording(task, uuid);
        } else {
            handler.sendEmptyMessageDelayed(MSG_START_TIMEOUT, START_TIMEOUT_MS);
        }
    }

    /**
     * Clearing all handler messages also drops a pending start timeout. The 10000 ms stop timeout
     * is then armed and the recorder stopped, and the recorder's onSuccess sends the stop frame.
     * listener.success only means that a stop was requested, not that a result arrived.
     */
    public synchronized void stopEvaluation(EngineListener listener) {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_STOP_TIMEOUT, STOP_TIMEOUT_MS);

        RecordManager.getInstance(application).stop(RecordType.AUDIO);

        if (listener != null) {
            listener.success(null);
        }
    }

    /**
     * Drops every task and pending timeout without calling any task callback, then cancels the
     * recorder.
     */
    public synchronized void cancelEvaluation(EngineListener listener) {
        tasks.clear();

        handler.removeCallbacksAndMessages(null);

        RecordManager.getInstance(application).cancel(RecordType.AUDIO);

        if (listener != null) {
            listener.success(null);
        }
    }

    /**
     * Works like cancelEvaluation, but destroys the recorder instead of cancelling it and takes no
     * listener.
     */
    public synchronized void release() {
        tasks.clear();

        handler.removeCallbacksAndMessages(null);

        RecordManager.getInstance(application).destroy(RecordType.AUDIO);
    }

    /**
     * Starts the recorder for one task. Each failure below is reported against this task's uuid,
     * which removes the task and cancels recording.
     */
    private void startRecording(final EvalTask task, final String uuid) {
        RecordParam param = new RecordParam();
        param.recordType = RecordType.AUDIO;
        param.fileName = task.audio.fileName;
        param.filePath = task.audio.filePath;

        RecordManager.getInstance(application).start(param, new RecordCallback() {
            @Override
            public void onStart() {
                // The header is sent before the body. The task moves to state 1, and the caller
                // receives the uuid through success, only when both sends succeed.
                boolean isRequestSent = SocketManager.getInstance().sendText(gson.toJson(task.request));
                boolean isBodySent = SocketManager.getInstance().sendText(gson.toJson(task.body));

                if (isRequestSent && isBodySent) {
                    task.state = 1;
                    task.callback.success(uuid);
                } else {
                    notifyError(uuid, buildConnectionError());
                }
            }

            @Override
            public void onProgress(int volume, int duration) {
                /* empty */
            }

            @Override
            public void data(byte[] data, int size, boolean last) {
                // Chunks before the last go out as binary frames of size bytes. The last chunk
                // triggers the stop text frame instead of a binary send.
                if (!last) {
                    if (!SocketManager.getInstance().sendBytes(data, 0, size)) {
                        // 如果发送语音失败，立马通知业务方
                        notifyError(uuid, buildConnectionError());
                    }
                } else {
                    if (!SocketManager.getInstance().sendText(buildStopMessage())) {
                        // 如果发送最后一段语音失败，立马通知业务方
                        notifyError(uuid, buildConnectionError());
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // 通知服务端取消评测
                SocketManager.getInstance().sendText(buildCancelMessage());
                // Recorder errors keep their own code, and any other exception is reported as
                // 99000.
                if (e instanceof RecordException) {
                    // 内部录音错误
                    notifyError(uuid, EngineResult.ofCodeAndMessage(((RecordException) e).getErrorCode(), e.getMessage()));
                } else {
                    // 外部错误码
                    notifyError(uuid, EngineResult.ofCodeAndMessage(99000, e.getMessage()));
                }

            }

            @Override
            public void onSuccess(RecordParam param) {
                // State 2 marks the audio as fully sent, which lets processPendingTasks resend the
                // header and body after a reconnect.
                if (!SocketManager.getInstance().sendText(buildStopMessage())) {
                    // 如果发送结束消息失败，立马通知业务方
                    notifyError(uuid, buildConnectionError());
                } else {
                    task.state = 2;
                }
            }
        });
    }

    /**
     * Runs when the socket opens, so the start timeout is cancelled first. State 0 tasks start
     * recording, and state 2 tasks get body.type 6 and have their header and body resent. Tasks in
     * any other state are left alone.
     */
    private synchronized void processPendingTasks() {
        handler.removeMessages(MSG_START_TIMEOUT);

        if (tasks == null || tasks.size() == 0) {
            return;
        }
        for (Map.Entry<String, EvalTask> item : tasks.entrySet()) {
            String uuid = item.getKey();
            EvalTask task = item.getValue();
            if (task == null) {
                continue;
            }
            if (task.state == 0) {
                // 启动录音
                startRecording(task, uuid);
            } else if (task.state == 2) {
                // 录音已结束，重新发送请求头和内容
                task.body.type = 6;

                boolean headerResult = SocketManager.getInstance().sendText(gson.toJson(task.request));
                boolean contentResult = SocketManager.getInstance().sendText(gson.toJson(task.body));

                if (!headerResult || !contentResult) {
                    // 评测数据发送失败：中间发送链接断开的异常
                    EngineResult errorInfo = buildConnectionError();
                    notifyError(uuid, errorInfo);
                }
            }
        }
    }

    private void notifyAllError(EngineResult errorInfo) {
        notifyError(null, errorInfo);
    }

    private void notifyError(String uuid, EngineResult errorInfo) {
        dispatchError(uuid, errorInfo, true);
    }

    /**
     * force is true on every call shown, so the recorder is cancelled first. With a uuid, only
     * that task is removed and failed. With none, tasks is copied into tempTasks and cleared
     * before the callbacks run, so a task added by a callback during the loop is not failed.
     */
    private synchronized void dispatchError(String uuid, EngineResult errorInfo, boolean force) {

        if (force) {
            RecordManager.getInstance(application).cancel(RecordType.AUDIO);
        }

        if (!TextUtils.isEmpty(uuid)) {
            EvalTask task = tasks.remove(uuid);

            if (task == null || task.callback == null) {
                return;
            }

            // detail carries the failing task's uuid. In the loop below, the same errorInfo object
            // receives each uuid in turn.
            errorInfo.detail = uuid;

            task.state = 6;

            task.callback.error(errorInfo);
        } else {
            if (tasks == null || tasks.size() == 0) {
                return;
            }

            tempTasks.clear();
            tempTasks.putAll(tasks);
            tasks.clear();

            for (Map.Entry<String, EvalTask> item : tempTasks.entrySet()) {
                String sUuid = item.getKey();
                EvalTask task = item.getValue();
                if (task == null) {
                    continue;
                }
                errorInfo.detail = sUuid;
                task.state = 6;
                task.callback.error(errorInfo);
            }
            tempTasks.clear();
        }
    }

    private synchronized void handleSocketMessage(String msg) {
        // Any server text counts as a reply, so both the stop timeout and the follow-up result
        // timeout are cancelled before parsing.
        handler.removeMessages(MSG_STOP_TIMEOUT);
        handler.removeMessages(3);

        // With no tasks, the message is ignored after the timers have been cleared.
        if (tasks == null || tasks.size() == 0) {
            return;
        }

        try {
            JSONObject jsonResult = new JSONObject(msg);

            int code = jsonResult.optInt("code");

            String message = jsonResult.optString("msg");
            // Code 0 carries finalResult, whose uuid selects the task, and an unknown uuid is
            // ignored. For example, {code:0, finalResult:{uuid:u1,...}} removes task u1, sets its
            // state to 5 and passes the whole finalResult JSON as a string.
            if (code == 0) {
                JSONObject finalResultObj = jsonResult.optJSONObject("finalResult");
                String uuid = finalResultObj.optString("uuid");
                if (TextUtils.isEmpty(uuid)) {
                    return;
                }
                EvalTask task = tasks.remove(uuid);
                if (task == null || task.callback == null) {
                    return;
                }
                task.state = 5;
                task.callback.onEvaluationData(finalResultObj.toString());
            } else {
                // A nonzero code fails every task, not just one. Code 1004 also clears the token
                // held by SocketManager.
                notifyAllError(EngineResult.ofCodeAndMessage(code, message));
                if (code == 1004) {
                    SocketManager.getInstance().clearToken();
                }
            }
        } catch (Exception e) {
            // Unparseable JSON, or any other exception raised here, fails all tasks with 99702.
            e.printStackTrace();
            EngineResult errorInfo = EngineResult.ofCodeAndMessage(99702, e.getMessage());
            notifyAllError(errorInfo);
        }
    }

    /**
     * Builds the cancel frame: msgType 4 with cancel true. Returns null only if building the JSON
     * throws.
     */
    private String buildCancelMessage() {
        try {
            JSONObject object = new JSONObject();
            object.put("msgType", MSG_TYPE_CANCEL);
            object.put("cancel", true);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds the header frame with type 1. The app id comes from the singleton's config, or is
     * empty when that config is null, and the signed timestamp and signature are copied in.
     * Returns null on null input.
     */
    private EvalRequest buildRequest(AudioParam audioParam, SignInfo signature) {
        if (audioParam == null || signature == null) {
            return null;
        }

        SpeechEvaluator evaluator = SpeechEvaluator.getInstance();

        EvalConfig config = evaluator.getConfig();

        EvalRequest request = new EvalRequest();
        request.connection = new EvalRequest.Connection();
        request.header = new EvalRequest.Header();

        request.type = 1;

        request.connection.protocolVersion = 4;
        request.connection.timeout = getConnectTimeout();
        request.connection.protocol = PROTOCOL_WEBSOCKET;

        request.header.digestAlgorithm = DIGEST_SHA1;
        request.header.appId = config == null ? "" : config.appId;
        request.header.timestamp = signature.timestamp;
        request.header.signature = signature.signature;
        request.header.sentenceId = audioParam.sentenceId;

        return request;
    }

    /**
     * Builds the stop frame: msgType 3 with stop true, sent after the last audio.
     */
    private String buildStopMessage() {
        try {
            JSONObject object = new JSONObject();
            object.put("msgType", 3);
            object.put("stop", true);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The body defaults to mono 16000 Hz wav with a bitDepth of 2. The params also configure the
     * recorder: {audioType: mp3, nsEnabled: true} gives audioFormatType 2, codec mp3 and noise
     * suppression on. Flags that are not Boolean are ignored, and an unrecognized audioType keeps
     * codec wav without setting audioFormatType.
     */
    private EvalBody buildBody(AudioParam audioParam, String uuid, SignInfo signature) {
        if (audioParam == null || signature == null) {
            return null;
        }
        EvalBody body = new EvalBody();
        body.sessionId = uuid;
        body.type = 2;
        body.format = new EvalBody.AudioFormat();

        body.format.codec = FORMAT_WAV;
        body.format.channels = 1;
        body.format.sampleRate = SAMPLE_RATE_16K;
        body.format.bitDepth = 2;

        body.audio = new EvalBody.AudioData();
        body.audio.recordId = audioParam.recordId;
        body.audio.text = audioParam.text;
        body.audio.duration = audioParam.duration;
        body.audio.sentenceId = audioParam.sentenceId;
        body.audio.timestamp = signature.timestamp;
        body.audio.signature = signature.signature;

        if (audioParam.params != null && audioParam.params.size() > 0) {
            Object audioTypeObj = audioParam.params.get("audioType");
            Object nsEnabledObj = audioParam.params.get("nsEnabled");
            Object vadEnabledObj = audioParam.params.get("vadEnabled");
            Object agcEnabledObj = audioParam.params.get("agcEnabled");

            AudioRecordConfig audioRecordConfig = new AudioRecordConfig();

            if (FORMAT_WAV.equals(audioTypeObj)) {
                audioRecordConfig.audioFormatType = 0;
            } else if (FORMAT_AAC.equals(audioTypeObj)) {
                audioRecordConfig.audioFormatType = 1;
                body.format.codec = FORMAT_AAC;
            } else if (FORMAT_MP3.equals(audioTypeObj)) {
                audioRecordConfig.audioFormatType = 2;
                body.format.codec = FORMAT_MP3;
            }

            if (nsEnabledObj instanceof Boolean) {
                audioRecordConfig.nsEnabled = (Boolean) nsEnabledObj;
            }
            if (vadEnabledObj instanceof Boolean) {
                audioRecordConfig.vadEnabled = (Boolean) vadEnabledObj;
            }
            if (agcEnabledObj instanceof Boolean) {
                audioRecordConfig.agcEnabled = (Boolean) agcEnabledObj;
            }

            // The audio config is applied globally to the recorder before recording starts.
            RecordManager.getInstance(application).setAudioConfig(audioRecordConfig);
        } else {
            // Without params the recorder is reset to WAV so it matches the body's codec.
            AudioRecordConfig defaultConfig = new AudioRecordConfig();
            defaultConfig.audioFormatType = 0;
            RecordManager.getInstance(application).setAudioConfig(defaultConfig);
        }

        return body;
    }

    private EngineResult buildConnectionError() {
        // This 99100 error is shared by every failed socket send.
        return EngineResult.ofCodeAndMessage(99100, " connection failure ");
    }

    public EvalConfig getConfig() {
        return config;
    }

    /**
     * An explicit serverUrl wins. Without one, testEnv reads the system property and falls back to
     * the test endpoint. Otherwise the production endpoint is used, as it also is when config is
     * null.
     */
    public String getServerUrl() {
        if (config == null) {
            return "wss://speech.example/speech/proxy/wss";
        }

        if (TextUtils.isEmpty(config.serverUrl)) {
            return config.testEnv ? System.getProperty("standin.ws.url", "wss://test.speech.example/speech/proxy/wss") : "wss://speech.example/speech/proxy/wss";
        }

        return config.serverUrl;
    }
}
