package com.minobex.ns.alice.xsoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.testsupport.FedAudio;
import com.minobex.organ.newstandard.testsupport.SoeGate;
import com.syririx.xbase.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.core.lib.common.sdk.init.SdkInitializer;
import cn.alnora.record.entity.RecordType;
import cn.alnora.soe.core.SOEEvaluationResult;
import cn.alnora.soe.core.engine.impl.SOESTEngine;
import recorder.api.manager.RecordManager;

/** Job 38: the study screens' facade SdkXSoe, started with the app's SDKs after consent. */
@RunWith(RobolectricTestRunner.class)
public class SdkXSoeTest extends AppTestBase {
    private Application app;
    private Activity activity;
    private final AtomicReference<Object> started = new AtomicReference<>();
    private final AtomicReference<String> json = new AtomicReference<>();
    private final AtomicReference<SOEEvaluationResult> result = new AtomicReference<>();
    private final SdkXSoeEvaluationCallback callback = new SdkXSoeEvaluationCallback() {
        public void success(String id) {
            started.set(id);
        }

        public void error(SdkXSoeError error) {
            started.set(error);
        }

        public void onEvaluationData(SOEEvaluationResult r) {
            result.set(r);
        }

        public void onEvaluationData(String data) {
            json.set(data);
        }
    };

    @Before
    public void sdksStarted() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkInitializer.getInstance().init(app);
        waitFor("the refused SOE init", () -> !server.soe().received("/api/initialize/v2").isEmpty());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void microphoneAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void itScoresASentenceFromTheMicrophoneForItsUser() throws Exception {
        assertFalse(SdkXSoe.getInstance().isInit());
        microphoneAllowed();
        int quesType = SoeGate.open(server, new SOESTEngine.Builder().setContext(app)
                .setSecretId("st-key").setSecretKey("st-secret").build());
        SdkXSoe.getInstance().updateUserInfo(SdkXSoeUserInfo.with("pupil-9"));
        FedAudio.speech();

        SdkXSoe.getInstance().start(activity, SdkXEvaluationParam.with("good morning teacher", 100, quesType), callback);
        waitFor("the start", () -> started.get() != null);
        assertTrue(String.valueOf(started.get()), started.get() instanceof String);
        Thread.sleep(2000);
        SdkXSoe.getInstance().stop();
        waitFor("the result", () -> json.get() != null);

        SOEEvaluationResult r = result.get();
        assertEquals(3, r.result.words.size());
        for (SOEEvaluationResult.EvaluationWord word : r.result.words) {
            assertTrue(word.word + " " + word.scores.overall, word.scores.overall >= 60);
        }
        assertEquals("raw data is left out unless the config asks for it", "", r.rawDataStr);
        assertEquals(r.recordId, JSON.parseObject(json.get()).getString("recordId"));
        assertEquals("pupil-9", server.soe().received("/api/acquire/v2").get(0).params.get("userId"));
        waitFor("the token's release", () -> server.soe().activeTokens().isEmpty());
        waitFor("its log records at the log service", () -> soeLog("测评完成") != null);
        assertEquals("YOUR_LOG_APP_KEY", soeLog("测评完成").getString("appKey"));
    }

    private JSONObject soeLog(String message) {
        for (List<JSONObject> batch : server.logs().batches()) {
            for (JSONObject record : batch) {
                if ("soeLog".equals(record.getString("action"))
                        && message.equals(record.getJSONObject("msg").getString("logMessage"))) {
                    return record;
                }
            }
        }
        return null;
    }

    @Test
    public void withoutTheMicrophoneItAsksFirstAndADeclineEndsTheEvaluation() {
        int quesType = SoeGate.open(server, new SOESTEngine.Builder().setContext(app)
                .setSecretId("st-key").setSecretKey("st-secret").build());
        SdkXSoe.getInstance().start(activity, SdkXEvaluationParam.with("good morning teacher", 100, quesType), callback);

        Dialog ask = shownDialog();
        assertEquals("使用跟读、朗读、背诵、配音等功能，需要开启麦克风/存储权限",
                ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        click(ask, R.id.tv_negative);
        assertEquals(999, ((SdkXSoeError) started.get()).code);
        assertTrue(server.soe().received("/api/acquire/v2").isEmpty());
    }

    private void startOfflineRecording() throws InterruptedException {
        microphoneAllowed();
        FedAudio.speech();
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("offlineEvaluating", 1);
        SdkXSoe.getInstance().start(activity, SdkXEvaluationParam.with("good morning teacher", 100, 2, 0, null, extra), callback);
        waitFor("the recording's start", () -> started.get() != null);
    }

    @Test
    public void offlineEvaluatingOnlyRecords() throws Exception {
        startOfflineRecording();
        assertEquals("", started.get());
        Thread.sleep(1000);
        SdkXSoe.getInstance().stop();

        waitFor("the MP3 in the cache", () -> {
            File[] files = activity.getCacheDir().listFiles((d, n) -> n.endsWith(".mp3"));
            return files != null && files.length == 1 && files[0].length() > 1000;
        });
        assertTrue("no engine token is taken", server.soe().received("/api/acquire/v2").isEmpty());
    }

    @Test
    public void releasingTheEvaluationDuringARecordingCancelsTheRecording() throws Exception {
        SoeGate.open(server, new SOESTEngine.Builder().setContext(app)
                .setSecretId("st-key").setSecretKey("st-secret").build());
        startOfflineRecording();

        SdkXSoe.getInstance().destroy();
        assertFalse(RecordManager.getInstance(app).isRecording(RecordType.AUDIO));
    }
}
