/*
 * Stand-in for the stkouyu cloud SDK's engine manager (not served): initialisation with the app's
 * key pair, then per evaluation the microphone (standin.speech.Mic) saved as a WAV where the
 * setting says, and on stop a result JSON scored from that audio against the reference text
 * (standin.speech.SpeechScore).
 */
package com.stkouyu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stkouyu.listener.OnRecordListener;
import com.stkouyu.listener.OnRecorderListener;
import com.stkouyu.setting.EngineSetting;
import com.stkouyu.setting.RecordSetting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

import standin.speech.Mic;
import standin.speech.SpeechScore;

public class SkEgnManager {
    private static SkEgnManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRecorderListener recorderListener;
    private boolean initialized;
    private Mic mic;
    private RecordSetting setting;
    private OnRecordListener listener;

    public static synchronized SkEgnManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkEgnManager();
        }
        return instance;
    }

    public void setOnRecorderListener(OnRecorderListener listener) {
        recorderListener = listener;
    }

    /** The outcome comes through the setting's listener, on the main thread. */
    public void initCloudEngine(String appKey, String secretKey, String userId, EngineSetting engineSetting) {
        final boolean ok = appKey != null && !appKey.isEmpty() && secretKey != null && !secretKey.isEmpty();
        initialized = ok;
        main.post(() -> {
            if (engineSetting.onInitEngineListener == null) {
                return;
            }
            if (ok) {
                engineSetting.onInitEngineListener.onInitEngineSuccess();
            } else {
                engineSetting.onInitEngineListener.onInitEngineFailed();
            }
        });
    }

    public synchronized void startRecord(RecordSetting recordSetting, final OnRecordListener recordListener) {
        if (!initialized || (mic != null && mic.isRunning())) {
            if (recorderListener != null) {
                recorderListener.onStartRecordFail(initialized ? "recording already" : "engine not initialized");
            }
            return;
        }
        setting = recordSetting;
        listener = recordListener;
        mic = new Mic();
        if (!mic.start(3200, (chunk, size, volume) -> recordListener.onRecording(volume > 20 ? 1 : 0, volume))) {
            mic = null;
            if (recorderListener != null) {
                recorderListener.onStartRecordFail("microphone unavailable");
            }
            return;
        }
        recordListener.onRecordStart();
    }

    public synchronized void stopRecord() {
        if (mic == null) {
            return;
        }
        final byte[] pcm = mic.stop();
        final RecordSetting s = setting;
        final OnRecordListener l = listener;
        mic = null;
        // scored off the main thread, answered on it: the study screens update their views in the callback
        new Thread(() -> {
            final String result = result(s, pcm);
            main.post(() -> l.onRecordEnd(result));
        }, "skegn-result").start();
    }

    public synchronized void cancel() {
        if (mic != null) {
            mic.stop();
            mic = null;
        }
    }

    public void recycle() {
        cancel();
        initialized = false;
    }

    private static String result(RecordSetting s, byte[] pcm) {
        try {
            String recordId = UUID.randomUUID().toString().replace("-", "");
            if (s.recordFilePath != null && s.recordName != null) {
                Mic.wav(new File(s.recordFilePath, s.recordName), pcm);
            }
            String refText = s.request.optString("refText");
            SpeechScore score = SpeechScore.of(pcm, pcm.length, refText, s.request.optDouble("rank", 100));
            JSONArray words = new JSONArray();
            for (int i = 0; i < score.words.length; i++) {
                words.put(new JSONObject().put("word", score.words[i]).put("scores",
                        new JSONObject().put("overall", score.wordScores[i]).put("pronunciation", score.wordScores[i])));
            }
            JSONObject result = new JSONObject().put("overall", score.overall).put("pronunciation", score.overall)
                    .put("fluency", score.fluency).put("integrity", score.integrity)
                    .put("duration", score.durationMs / 1000.0).put("words", words);
            return new JSONObject().put("recordId", recordId).put("refText", refText)
                    .put("params", new JSONObject().put("request", s.request)
                            .put("app", new JSONObject().put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))))
                    .put("result", result).toString();
        } catch (Exception e) {
            return "{\"errId\":60000,\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
    }
}
