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

import java.util.List;

import app.logging.LogInterceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Job 47: after consent, API calls are logged through the interceptor and uploaded in batches. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest extends AppTestBase {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    @Test
    public void apiCallsReachTheLogServiceInBatchesWithoutTheLoginBody() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        click(shownDialog(), R.id.tv_positive);

        // the app's API client carries the log interceptor
        OkHttpClient api = new OkHttpClient.Builder().addInterceptor(new LogInterceptor()).build();
        post(api, "/api/sso/login", "{\"mobile\":\"13800000001\",\"password\":\"Secret-123\"}");
        for (int i = 1; i < 20; i++) {
            post(api, "/api/book/list", "{\"page\":" + i + "}");
        }

        waitFor("a full batch at the log service", () -> server.logs().batches().size() == 1);
        List<JSONObject> batch = server.logs().batches().get(0);
        assertEquals(20, batch.size());
        JSONObject login = batch.get(0);
        assertEquals("API", login.getString("action"));
        assertEquals("YOUR_APP_KEY", login.getString("appKey"));
        assertEquals("test", login.getString("env"));
        assertTrue(login.getJSONObject("msg").getString("api-url").endsWith("/api/sso/login"));
        assertFalse("the login body is not logged", login.getJSONObject("msg").containsKey("api-request"));
        assertFalse(batch.toString().contains("Secret-123"));

        JSONObject list = batch.get(5).getJSONObject("msg");
        assertEquals("{\"page\":5}", list.getString("api-request"));
        assertEquals("404", list.getString("httpCode"));
        assertEquals("error", batch.get(5).getString("level"));
        assertTrue(list.getString("api-response").contains("/api/book/list"));
    }

    private void post(OkHttpClient api, String path, String json) throws Exception {
        api.newCall(new Request.Builder().url(server.url() + path).post(RequestBody.create(JSON_TYPE, json)).build())
                .execute().close();
    }
}
