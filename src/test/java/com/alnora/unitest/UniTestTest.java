package com.alnora.unitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alnora.unitest.callback.UniTestSoeEvaluationCallback;
import com.alnora.unitest.model.UniTestEvaluationParam;
import com.alnora.unitest.model.UniTestSoeError;
import com.alnora.unitest.model.UniTestUserInfo;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.testsupport.FedAudio;
import com.minobex.organ.newstandard.testsupport.SoeGate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.core.lib.common.sdk.init.SdkInitializer;
import cn.alnora.soe.core.SOEEvaluationResult;
import cn.alnora.soe.core.engine.impl.SOETAIEngine;

/** Job 38: the screens' facade, started with the app's SDKs, evaluates a sentence for the UniTest user. */
@RunWith(RobolectricTestRunner.class)
public class UniTestTest extends AppTestBase {

    @Test
    public void startedWithTheSdksItEvaluatesForItsUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SdkInitializer.getInstance().init(app);
        waitFor("the refused SOE init", () -> !server.soe().received("/api/initialize/v2").isEmpty());
        assertFalse(UniTest.soe().isInit());

        int quesType = SoeGate.open(server, new SOETAIEngine.Builder().setContext(app).setAppId("1")
                .setSecretId("tai-id").setSecretKey("tai-key").build());
        UniTest.getInstance().updateUserInfo(UniTestUserInfo.with("pupil-7", "class-2", 1));
        FedAudio.speech();
        AtomicReference<Object> started = new AtomicReference<>();
        AtomicReference<String> json = new AtomicReference<>();
        AtomicReference<SOEEvaluationResult> result = new AtomicReference<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniTest.soe().start(activity, UniTestEvaluationParam.with("good morning teacher", 100, quesType),
                new UniTestSoeEvaluationCallback() {
                    public void success(String id) {
                        started.set(id);
                    }

                    public void error(UniTestSoeError error) {
                        started.set(error.code + error.desc);
                    }

                    public void onEvaluationData(SOEEvaluationResult r) {
                        result.set(r);
                    }

                    public void onEvaluationData(String data) {
                        json.set(data);
                    }
                });
        waitFor("the start", () -> started.get() != null);
        Thread.sleep(2000);
        UniTest.soe().stop();
        waitFor("the result", () -> json.get() != null);

        assertTrue(result.get().result.overall >= 60);
        assertEquals(result.get().recordId, JSON.parseObject(json.get()).getString("recordId"));
        assertEquals("pupil-7", server.soe().received("/api/acquire/v2").get(0).params.get("userId"));
        assertEquals("class-2", server.soe().received("/api/acquire/v2").get(0).params.get("classId"));
    }
}
