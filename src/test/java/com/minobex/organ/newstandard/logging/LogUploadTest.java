package com.minobex.organ.newstandard.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.AccountModel;

/** Job 47: after consent, API calls are logged through the interceptor and uploaded in batches. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest extends AppTestBase {
    @Test
    public void apiCallsReachTheLogServiceInBatchesWithoutTheLoginBody() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        click(shownDialog(), R.id.tv_positive);

        // the account API's client carries the log interceptor
        AccountModel account = new AccountModel();
        account.loginWithPassword("13800000001", "Secret-123", new HashMap<>()).subscribe();
        account.register("13800000002", "Secret-456", "123456", new HashMap<>()).subscribe();
        for (int i = 2; i < 20; i++) {
            account.getServerTime().subscribe();
        }

        waitFor("the 20 API records at the log service", () -> apiRecords().size() >= 20);
        for (List<JSONObject> batch : server.logs().batches()) {
            assertTrue("at most 20 records a batch", batch.size() <= 20);
        }
        List<JSONObject> batch = apiRecords();
        JSONObject login = record(batch, "/api/sso/login");
        assertEquals("API", login.getString("action"));
        assertEquals("YOUR_APP_KEY", login.getString("appKey"));
        assertEquals("test", login.getString("env"));
        assertTrue(login.getJSONObject("msg").getString("api-url").endsWith("/api/sso/login"));
        assertFalse("the login body is not logged", login.getJSONObject("msg").containsKey("api-request"));
        assertFalse(batch.toString().contains("Secret-123"));

        JSONObject register = record(batch, "/api/sso/v1/register").getJSONObject("msg");
        assertTrue("other request bodies are logged", register.getString("api-request").contains("Secret-456"));
        JSONObject time = record(batch, "/api/sso/v1/server/time");
        assertEquals("info", time.getString("level"));
    }

    private List<JSONObject> apiRecords() {
        List<JSONObject> records = new ArrayList<>();
        for (List<JSONObject> batch : server.logs().batches()) {
            for (JSONObject r : batch) {
                if (r.getJSONObject("msg").containsKey("api-url")) {
                    records.add(r);
                }
            }
        }
        return records;
    }

    private static JSONObject record(List<JSONObject> batch, String path) {
        for (JSONObject r : batch) {
            String url = r.getJSONObject("msg").getString("api-url");
            if (url != null && url.endsWith(path)) {
                return r;
            }
        }
        throw new AssertionError("no log record of " + path);
    }
}
