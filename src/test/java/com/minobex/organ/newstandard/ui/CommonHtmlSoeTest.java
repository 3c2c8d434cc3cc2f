package com.minobex.organ.newstandard.ui;

import static com.minobex.organ.newstandard.ui.CommonHtmlActivityTest.logIn;
import static com.minobex.organ.newstandard.ui.CommonHtmlActivityTest.openH5;
import static com.minobex.organ.newstandard.ui.CommonHtmlActivityTest.pageCalls;
import static com.minobex.organ.newstandard.ui.CommonHtmlActivityTest.sentToPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.testsupport.FedAudio;
import com.minobex.organ.newstandard.testsupport.SoeGate;
import com.syririx.xweb.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.lib.common.sdk.init.SdkInitializer;
import cn.alnora.soe.core.engine.impl.SOESTEngine;

/** Job 44's oral evaluation: the page's init/start/stop/cancelSoeTest calls over the speech SDK's SdkXSoe. */
@RunWith(RobolectricTestRunner.class)
public class CommonHtmlSoeTest extends AppTestBase {

    /** The page's answer to its call, once native has sent it. */
    private static String answerTo(BridgeWebView web, String callbackId) throws InterruptedException {
        waitFor("the answer to " + callbackId, () -> callbackId.equals(sentToPage(web).getString("responseId")));
        return sentToPage(web).getString("responseData");
    }

    @Test
    public void pageEvaluatesASentenceThroughTheBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-5");
        SdkInitializer.getInstance().init(app);
        logIn();
        BridgeWebView web = openH5("https://www.minobex.com/h5/read.html").mBridgeWebView;

        pageCalls(web, "initSoeTest", "{\"appKey\":\"h5-key\",\"appSecret\":\"h5-secret\"}", "cb_1");
        assertEquals(99505, JSON.parseObject(answerTo(web, "cb_1")).getIntValue("code"));

        int quesType = SoeGate.open(server, new SOESTEngine.Builder().setContext(app)
                .setSecretId("st-key").setSecretKey("st-secret").build());
        FedAudio.speech();
        String question = "{\"refText\":\"good morning teacher\",\"rank\":100,\"quesType\":" + quesType
                + ",\"statusChanged\":\"onSoeStatus\"}";
        pageCalls(web, "startSoeTest", question, "cb_2");
        waitFor("the engine's token", () -> !server.soe().activeTokens().isEmpty());
        Thread.sleep(2000);
        // the stop is answered at once, before the result answers the start
        web.handleBridgeUrl(BridgeWebView.MESSAGE_URL + Uri.encode("{\"handlerName\":\"stopSoeTest\",\"callbackId\":\"cb_3\"}"));
        assertEquals(0, JSON.parseObject(answerTo(web, "cb_3")).getIntValue("code"));

        JSONArray words = JSON.parseObject(answerTo(web, "cb_2")).getJSONObject("result").getJSONArray("words");
        assertEquals(3, words.size());
        for (int i = 0; i < words.size(); i++) {
            assertTrue(words.toString(), words.getJSONObject(i).getJSONObject("scores").getIntValue("overall") >= 60);
        }
        waitFor("the token's release", () -> server.soe().activeTokens().isEmpty());
        assertEquals("the device evaluates for the page", "device-5", server.soe().received("/api/acquire/v2").get(0).params.get("userId"));

        pageCalls(web, "startSoeTest", question, "cb_4");
        waitFor("the second token", () -> !server.soe().activeTokens().isEmpty());
        Thread.sleep(1000);
        pageCalls(web, "cancelSoeTest", null, null);
        JSONObject status = sentToPage(web);
        assertEquals("onSoeStatus", status.getString("handlerName"));
        assertEquals("cancel", JSON.parseObject(status.getString("data")).getString("status"));
        waitFor("the cancelled token's release", () -> server.soe().activeTokens().isEmpty());
        assertEquals(2, server.soe().releasedTokens().size());
    }

    @Test
    public void aStartBeforeInitSoeTestIsRefused() throws Exception {
        logIn();
        BridgeWebView web = openH5("https://www.minobex.com/h5/read.html").mBridgeWebView;
        pageCalls(web, "startSoeTest", "{\"refText\":\"good morning\"}", "cb_1");
        assertEquals(777001, JSON.parseObject(answerTo(web, "cb_1")).getIntValue("code"));
        assertTrue(server.soe().received("/api/acquire/v2").isEmpty());
    }
}
