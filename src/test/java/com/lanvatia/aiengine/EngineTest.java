package com.lanvatia.aiengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.testsupport.FedAudio;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** Job 41: the native engine records the sentence, scores each word from the audio and saves the recording. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest extends AppTestBase {
    private Application app;

    @Before
    public void microphoneAllowed() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private Engine create(String secretKey) throws Exception {
        File provision = new File(app.getFilesDir(), "provision.file");
        Files.write(provision.toPath(), "provision".getBytes());
        AtomicReference<Object> made = new AtomicReference<>();
        Engine.create(app, new JSONObject().put("appKey", "lv-key").put("secretKey", secretKey)
                .put("provision", provision.getPath()), new Engine.CreateCallback() {
            public void onSuccess(Engine engine) {
                made.set(engine);
            }

            public void onFail(RetValue err) {
                made.set(err);
            }
        });
        waitFor("the engine", () -> made.get() != null);
        return made.get() instanceof Engine ? (Engine) made.get() : null;
    }

    private JSONObject evaluate(Engine engine, File wav) throws Exception {
        AudioSrc.InnerRecorder recorder = new AudioSrc.InnerRecorder();
        recorder.recordParam.saveFile = wav;
        JSONObject param = new JSONObject().put("request", new JSONObject()
                .put("coreType", "en.sent.score").put("refText", "good morning teacher").put("rank", 100));
        AtomicReference<EvalResult> last = new AtomicReference<>();
        RetValue started = engine.start(app, recorder, new StringBuilder(), param, new EvalResultListener() {
            public void onError(String tokenId, EvalResult result) {
                last.set(result);
            }

            public void onEvalResult(String tokenId, EvalResult result) {
                if (result.isLast()) {
                    last.set(result);
                }
            }

            public void onBinResult(String tokenId, EvalResult result) {
            }

            public void onVad(String tokenId, EvalResult result) {
            }

            public void onSoundIntensity(String tokenId, EvalResult result) {
            }

            public void onOther(String tokenId, EvalResult result) {
            }
        });
        assertEquals(started.toString(), 0, started.errId);
        Thread.sleep(2000);
        assertEquals(0, engine.stop().errId);
        waitFor("the result", () -> last.get() != null);
        assertEquals(last.get().text(), EvalResult.Type.RESULT, last.get().type());
        return new JSONObject(last.get().text()).getJSONObject("result");
    }

    @Test
    public void recordsAndScoresEachWordAndSilenceScoresLower() throws Exception {
        Engine engine = create("lv-secret");
        File wav = new File(app.getCacheDir(), "answer.wav");

        FedAudio.speech();
        JSONObject speech = evaluate(engine, wav);
        assertEquals(3, speech.getJSONArray("details").length());
        for (int i = 0; i < 3; i++) {
            assertTrue(speech.toString(), speech.getJSONArray("details").getJSONObject(i).getDouble("score") >= 60);
        }
        long seconds = (wav.length() - 44) / 32000;
        assertTrue("saved " + wav.length(), seconds >= 1 && seconds <= 3);

        FedAudio.silence();
        JSONObject silence = evaluate(engine, wav);
        assertTrue(silence.getDouble("overall") < speech.getDouble("overall"));
        assertEquals(0, silence.getDouble("overall"), 0.001);
        engine.destroy();
    }

    @Test
    public void anEngineWithoutItsSecretIsNotCreated() throws Exception {
        assertEquals(null, create(""));
    }
}
