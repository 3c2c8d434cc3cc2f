package cn.alnora.soe.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.testsupport.FedAudio;
import com.minobex.organ.newstandard.testsupport.SocketService;
import com.minobex.organ.newstandard.testsupport.SoeGate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.alnora.soe.config.SOEComponentConfig;
import cn.alnora.soe.core.SOEError;
import cn.alnora.soe.core.SOEEvaluationCallback;
import cn.alnora.soe.core.SOEEvaluationResult;
import cn.alnora.soe.core.SOEStartEvaluationCallback;
import cn.alnora.soe.core.engine.SOEEngine;
import cn.alnora.soe.core.engine.impl.SOEClioEngine;
import cn.alnora.soe.core.engine.impl.SOELanvaTiaEngine;
import cn.alnora.soe.core.engine.impl.SOESTEngine;
import cn.alnora.soe.core.engine.impl.SOETAIEngine;
import cn.alnora.soe.entity.SOEComponentEvaluationParam;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.SoeHandler;

/** Job 39: SOE init is refused at the licence; behind it a sentence is evaluated through each engine type. */
@RunWith(RobolectricTestRunner.class)
public class SOEComponentTest extends AppTestBase {
    private static final String SENTENCE = "good morning teacher";
    private final List<String> initEvents = Collections.synchronizedList(new ArrayList<>());
    private Application app;

    @Before
    public void microphoneAllowed() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private SOEComponent init() throws InterruptedException {
        SOEComponent soe = SOEComponent.init(app, new SOEComponentConfig.Builder().setAppKey("app-key")
                .setAppSecret("app-secret").setDebug(true).setRemoteInitCallback(new SOEEvaluationCallback() {
                    public void success(String data) {
                        initEvents.add("success");
                    }

                    public void error(SOEError error) {
                        initEvents.add(error.code + " " + error.desc);
                    }
                }).build());
        waitFor("the init answer", () -> !initEvents.isEmpty());
        return soe;
    }

    private SOEEvaluationResult evaluate(SOEComponent soe, int engineType) throws Exception {
        SOEComponentEvaluationParam param = new SOEComponentEvaluationParam();
        param.refText = SENTENCE;
        param.rank = 100;
        param.quesType = engineType + 1;
        param.userId = "pupil-1";
        return evaluate(soe, param);
    }

    private SOEEvaluationResult evaluate(SOEComponent soe, SOEComponentEvaluationParam param) throws Exception {
        AtomicReference<Object> started = new AtomicReference<>();
        AtomicReference<Object> result = new AtomicReference<>();
        soe.start(null, param, new SOEStartEvaluationCallback() {
            public void success(String id) {
                started.set(id);
            }

            public void onVolumeChanged(int volume) {
            }

            public void error(SOEError error) {
                started.set(error);
                result.set(error);
            }

            public void onEvaluationData(SOEEvaluationResult r) {
                result.set(r);
            }
        });
        SocketService.waitAdvancing("the start of question type " + param.quesType, () -> started.get() != null);
        assertTrue(String.valueOf(result.get()), started.get() instanceof String);
        Thread.sleep(2000);
        soe.stop(null);
        waitFor("the result", () -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof SOEEvaluationResult);
        return (SOEEvaluationResult) result.get();
    }

    @Test
    public void initIsRefusedAtTheLicenceAndEvaluationWaitsForIt() throws Exception {
        SOEComponent soe = init();
        assertEquals("99505 engine credentials are not issued to this client:" + SoeHandler.LICENCE_REFUSED, initEvents.get(0));
        assertFalse(soe.isInitConfig());
        assertEquals(1, server.soe().received("/api/initialize/v2").size());

        AtomicReference<SOEError> refused = new AtomicReference<>();
        soe.start(null, new SOEComponentEvaluationParam(), new SOEStartEvaluationCallback() {
            public void success(String id) {
            }

            public void onVolumeChanged(int volume) {
            }

            public void error(SOEError error) {
                refused.set(error);
            }

            public void onEvaluationData(SOEEvaluationResult r) {
            }
        });
        assertEquals(99505, refused.get().code);
        waitFor("the second init", () -> server.soe().received("/api/initialize/v2").size() == 2);
        assertTrue(server.soe().received("/api/acquire/v2").isEmpty());
    }

    @Test
    public void eachEngineTypeScoresTheSentenceFromTheAudioAndReleasesItsToken() throws Exception {
        FedAudio.speech();
        SOEComponent soe = init();
        server.speech().addApp("clio-app", "clio-secret");
        SocketService.register();
        SOELanvaTiaEngine.Builder lanvatia = new SOELanvaTiaEngine.Builder();
        lanvatia.setContext(app);
        lanvatia.setSecretId("lv-key");
        lanvatia.setSecretKey("lv-secret");
        lanvatia.setProvisionByte("provision".getBytes());
        SOEEngine[] engines = {
                new SOESTEngine.Builder().setContext(app).setSecretId("st-key").setSecretKey("st-secret").build(),
                lanvatia.build(),
                new SOETAIEngine.Builder().setContext(app).setAppId("1").setSecretId("tai-id").setSecretKey("tai-key").build(),
                new SOEClioEngine.Builder().setContext(app).setSecretId("clio-app").setSecretKey("clio-secret").setDebug(true).build()};
        for (SOEEngine engine : engines) {
            SoeGate.open(server, engine);
            SOEEvaluationResult r = evaluate(soe, engine.getType());

            assertEquals(engine.getName(), engine.getType(), (int) r.params.engineType);
            assertEquals(engine.getName(), 3, r.result.words.size());
            for (SOEEvaluationResult.EvaluationWord word : r.result.words) {
                assertTrue(engine.getName() + " " + word.word + " " + word.scores.overall, word.scores.overall >= 60);
            }
            waitFor("the token's release", () -> server.soe().activeTokens().isEmpty());
        }
        assertEquals(4, server.soe().releasedTokens().size());
        assertEquals("pupil-1", server.soe().received("/api/acquire/v2").get(0).params.get("userId"));
    }

    @Test
    public void anOfflineEvaluationUploadsItsRecordingWhichComesBackFromItsUrl() throws Exception {
        FedAudio.speech();
        SOEComponent soe = init();
        SOEComponentEvaluationParam param = new SOEComponentEvaluationParam();
        param.refText = SENTENCE;
        param.quesType = SoeGate.open(server, new SOESTEngine.Builder().setContext(app).setSecretId("st-key").setSecretKey("st-secret").build());
        param.userId = "pupil-1";
        param.offline = true;
        SOEEvaluationResult r = evaluate(soe, param);

        assertEquals(1, server.upload().storedCount());
        assertEquals(r.audioUrl, server.soe().received("/api/submit").get(0).params.get("audioPath"));
        byte[] recording = Files.readAllBytes(new File(r.recordLocalPath).toPath());
        assertTrue(recording.length > 0);
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(r.audioUrl).build()).execute()) {
            assertArrayEquals(recording, served.body().bytes());
        }
    }
}
