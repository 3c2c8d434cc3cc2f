/*
 * Stand-in for the Tencent TAI oral-evaluation SDK (not served): records the microphone
 * (standin.speech.Mic), hands the audio on in fragments encoded as MP3 (the app's LAME encoder),
 * and on stop sends the last fragment with the scores of the audio against the reference text
 * (standin.speech.SpeechScore); the suggested score is scaled by
 * scoreCoeff / 3.5 (the SDK's leniency, 3.5 by default). The start and stop callbacks and the
 * final result are answered on the main thread, as the screens that update their views in them expect.
 */
package com.tencent.taisdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import cn.alnora.lame.mp3.Mp3Encoder;
import standin.speech.Mic;
import standin.speech.SpeechScore;

public class TAIOralEvaluation {
    static {
        System.loadLibrary("ump3lame");
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private TAIOralEvaluationListener listener;
    private TAIRecorderParam recorderParam = new TAIRecorderParam();
    private TAIOralEvaluationParam param;
    private Mic mic;
    private int seq;

    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    public void setRecorderParam(TAIRecorderParam recorderParam) {
        this.recorderParam = recorderParam;
    }

    public synchronized boolean isRecording() {
        return mic != null && mic.isRunning();
    }

    public synchronized void startRecordAndEvaluation(TAIOralEvaluationParam p, TAIOralEvaluationCallback callback) {
        if (p.secretId == null || p.secretId.isEmpty() || p.secretKey == null || p.secretKey.isEmpty()) {
            callback.onResult(new TAIError(-1, "secretId and secretKey are required", p.sessionId));
            return;
        }
        param = p;
        seq = 0;
        Mp3Encoder.init(1, 16000, 16000, 32, 7);
        final TAIOralEvaluationListener l = listener;
        mic = new Mic();
        boolean started = mic.start(recorderParam.fragSize, (chunk, size, volume) -> {
            l.onVolumeChanged(volume);
            l.onEvaluationData(fragment(chunk, size, false), null, new TAIError(0, "", p.sessionId));
        });
        main.post(() -> callback.onResult(started ? new TAIError(0, "", p.sessionId) : new TAIError(-2, "microphone unavailable", p.sessionId)));
    }

    public void stopRecordAndEvaluation(TAIOralEvaluationCallback callback) {
        final Mic m;
        final TAIOralEvaluationParam p;
        synchronized (this) {
            m = mic;
            p = param;
            mic = null;
        }
        if (m == null) {
            callback.onResult(new TAIError(0, "", null));
            return;
        }
        byte[] pcm = m.stop();
        final TAIOralEvaluationListener l = listener;
        final TAIOralEvaluationData last = fragment(new byte[0], 0, true);
        final TAIOralEvaluationRet ret = ret(p, pcm);
        main.post(() -> {
            callback.onResult(new TAIError(0, "", p.sessionId));
            l.onEndOfSpeech();
            l.onEvaluationData(last, ret, new TAIError(0, "", p.sessionId));
        });
    }

    private TAIOralEvaluationData fragment(byte[] pcm, int size, boolean end) {
        short[] samples = new short[size / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
        }
        byte[] out = new byte[(int) (samples.length * 1.25) + 7200];
        int n = end ? Mp3Encoder.flush(out) : Mp3Encoder.encode(samples, samples, samples.length, out);
        TAIOralEvaluationData data = new TAIOralEvaluationData();
        data.seqId = ++seq;
        data.bEnd = end;
        data.audio = new byte[Math.max(0, n)];
        System.arraycopy(out, 0, data.audio, 0, data.audio.length);
        return data;
    }

    private static TAIOralEvaluationRet ret(TAIOralEvaluationParam p, byte[] pcm) {
        SpeechScore score = SpeechScore.of(pcm, pcm.length, p.refText, 100);
        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        ret.sessionId = p.sessionId;
        ret.audioUrl = "";
        ret.pronAccuracy = score.overall;
        ret.pronFluency = score.fluency / 100;
        ret.pronCompletion = score.integrity / 100;
        ret.suggestedScore = Math.min(100, Math.round(score.overall * p.scoreCoeff / 3.5 * 10) / 10.0);
        ret.words = new ArrayList<>();
        long perWord = score.words.length == 0 ? 0 : score.durationMs / score.words.length;
        for (int i = 0; i < score.words.length; i++) {
            TAIOralEvaluationWord w = new TAIOralEvaluationWord();
            w.word = score.words[i];
            w.beginTime = (int) (i * perWord);
            w.endTime = (int) ((i + 1) * perWord);
            w.matchTag = score.wordScores[i] > 0 ? 0 : 2;
            w.pronAccuracy = score.wordScores[i];
            w.pronFluency = score.wordScores[i] / 100;
            ret.words.add(w);
        }
        return ret;
    }
}
