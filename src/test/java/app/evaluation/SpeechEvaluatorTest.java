package app.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.testsupport.FedAudio;
import com.minobex.organ.newstandard.testsupport.SocketService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import app.config2.EvalConfig;
import app.model.AudioParam;
import cn.alnora.record.entity.AudioRecordConfig;
import engine.api.EngineListenerAdapter;
import engine.api.EngineResult;
import engine.socket.SocketManager;
import recorder.api.manager.RecordManager;

/** Job 40: an evaluation streamed over the speech socket; the socket comes back with backoff after a drop. */
@RunWith(RobolectricTestRunner.class)
public class SpeechEvaluatorTest extends AppTestBase {
    private Application app;
    private final AtomicReference<Object> started = new AtomicReference<>();
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void microphoneAndSocketService() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SocketService.register();
        server.speech().addApp("clio-app", "clio-secret");
    }

    private SpeechEvaluator evaluator(String secret) {
        SpeechEvaluator evaluator = SpeechEvaluator.getInstance(app, new EvalConfig.ConfigBuilder()
                .setAppId("clio-app").setAppSecret(secret).setTestEnv(true).build());
        ShadowLooper.idleMainLooper();
        return evaluator;
    }

    private void start(SpeechEvaluator evaluator) {
        AudioParam audio = new AudioParam();
        audio.recordId = "good morning teacher";
        audio.text = "sent.score";
        audio.sentenceId = "s1";
        audio.fileName = "answer.wav";
        started.set(null);
        result.set(null);
        evaluator.startEvaluation(audio, new EngineListenerAdapter() {
            public void success(String uuid) {
                started.set(uuid);
            }

            public void error(EngineResult error) {
                started.set(error);
                result.set(error);
            }

            public void onEvaluationData(String data) {
                result.set(data);
            }
        });
    }

    @Test
    public void streamsTheAnswerAndGetsItsScoresThenReconnectsAfterADrop() throws Exception {
        FedAudio.speech();
        SpeechEvaluator evaluator = evaluator("clio-secret");
        start(evaluator);
        SocketService.waitAdvancing("the recording", () -> started.get() != null);
        assertTrue(String.valueOf(started.get()), started.get() instanceof String);
        Thread.sleep(2000);
        evaluator.stopEvaluation(null);
        waitFor("the result", () -> result.get() != null);

        JSONObject fin = JSONObject.parseObject(String.valueOf(result.get()));
        assertEquals(started.get(), fin.getString("uuid"));
        assertEquals(3, fin.getJSONObject("result").getJSONArray("details").size());
        for (Object word : fin.getJSONObject("result").getJSONArray("details")) {
            assertTrue(fin.toJSONString(), ((JSONObject) word).getDoubleValue("score") >= 60);
        }
        int streamed = server.speech().audioBytes(fin.getString("uuid"));
        assertTrue("streamed " + streamed, streamed > 50_000 && streamed < 80_000);
        assertEquals("sha1", server.speech().frames().get(0).getJSONObject("header").getString("digestAlgorithm"));

        // dropped: the service waits out its backoff (about a second on the main looper's clock), then connects again
        server.speech().drop();
        waitFor("the drop", () -> SocketManager.getInstance().socketBinder.state == 4);
        ShadowLooper.idleMainLooper();
        assertEquals(1, server.speech().connections());
        SocketService.waitAdvancing("the reconnect", () -> SocketManager.getInstance().socketBinder.isConnected());
        assertEquals(2, server.speech().connections());
    }

    @Test
    public void aWrongSignatureIsRefusedAndTheTokenDropped() throws Exception {
        FedAudio.silence();
        SpeechEvaluator evaluator = evaluator("not-the-secret");
        start(evaluator);
        SocketService.waitAdvancing("the refusal", () -> result.get() != null);
        assertEquals(1004, ((EngineResult) result.get()).status);
        assertNull(SocketManager.getInstance().signedToken);
    }

    @Test
    public void anAnswerWithoutParamsIsSentAsWavAndHeardAtFullLengthAfterAnEarlierMp3Recording() throws Exception {
        AudioRecordConfig mp3 = new AudioRecordConfig();
        mp3.audioFormatType = 2;
        RecordManager.getInstance(app).setAudioConfig(mp3);
        FedAudio.speech();
        SpeechEvaluator evaluator = evaluator("clio-secret");
        start(evaluator);
        SocketService.waitAdvancing("the recording", () -> started.get() != null);
        Thread.sleep(2000);
        evaluator.stopEvaluation(null);
        waitFor("the result", () -> result.get() != null);

        // the body declares wav: two seconds of 16 kHz PCM are heard as about two seconds, not MP3 bytes read as PCM
        JSONObject fin = JSONObject.parseObject(String.valueOf(result.get()));
        int heardMs = fin.getJSONObject("result").getIntValue("wavetime");
        assertTrue(fin.toJSONString(), heardMs > 1500 && heardMs < 2500);
        assertEquals(0, RecordManager.getInstance(app).audioConfig.audioFormatType);
    }
}
