package com.minobex.organ.newstandard.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;

import com.common.xlog.XLog;
import com.minobex.ns.ui.study.ui.activity.DTDTActivity;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.login.ui.LoginActivity;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.ui.SplashActivity;
import com.syririx.xwidget.OnMultiClickListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.logging.LogInterceptor;
import app.tracker.api.EventCallback2;
import app.tracker.api.Tracker;
import e.e.b.EventManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Job 46: after consent the click hooks and web pages report to the tracker and its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ClickTrackingTest extends AppTestBase {
    private final List<String> names = new ArrayList<>();
    private final List<JSONObject> params = new ArrayList<>();

    private final EventCallback2 callback = new EventCallback2() {
        @Override
        public void onEvent(String eventName, JSONObject eventParams) {
            names.add(eventName);
            params.add(eventParams);
        }

        @Override
        public void onEventData(String eventName, String version, String label, long value, long extValue, String extJson) {
        }
    };

    private SplashActivity launch() {
        Tracker.registerEventCallback(callback);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private JSONObject last(String name) {
        int i = names.lastIndexOf(name);
        assertTrue(name + " in " + names, i >= 0);
        return params.get(i);
    }

    @Test
    public void afterConsentClicksAndWebPagesAreTracked() throws Exception {
        SplashActivity splash = launch();
        click(shownDialog(), R.id.tv_positive);
        assertTrue("consent starts the tracker", Tracker.isInitialized());
        assertTrue("the agreeing click came before consent: " + names, names.isEmpty());

        click(shownDialog(), R.id.tv_positive);
        JSONObject age = last("click");
        assertEquals(SplashActivity.class.getName(), age.getString("page"));
        assertEquals("tv_positive", age.getString("element_id"));
        assertEquals("我已满十四周岁", age.getString("text"));
        waitFor("the splash to move on", splash::isFinishing);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(names.contains("view_login"));
        login.findViewById(R.id.tv_change_type).performClick();
        assertEquals("tv_change_type", last("click").getString("element_id"));
        assertEquals(LoginActivity.class.getName(), last("click").getString("page"));
        assertTrue(names.toString(), names.contains("click_account") || names.contains("click_verificationCode"));

        String url = "https://h5.example/dictation/index.html";
        Intent page = new Intent(RuntimeEnvironment.getApplication(), DTDTActivity.class).putExtra("url", url);
        DTDTActivity web = Robolectric.buildActivity(DTDTActivity.class, page).setup().get();
        assertEquals(DTDTActivity.class.getName(), last("page_enter").getString("page"));
        // what the WebView does while it loads the page
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        client.onPageStarted(web.webView, url, null);
        client.onPageFinished(web.webView, url);
        assertEquals(url, last("web_page_start").getString("url"));
        assertEquals(url, last("web_page_finish").getString("url"));
        assertEquals(DTDTActivity.class.getName(), last("web_page_finish").getString("page"));

        Thread.sleep(OnMultiClickListener.MIN_CLICK_DELAY_TIME); // the buttons ignore a second click within 500 ms
        web.back.performClick();
        assertEquals("back", last("click").getString("element_id"));
        assertTrue(web.isFinishing());
        assertEquals("the tracker keeps what its callbacks got", names.size(), EventManager.instance.events().size());
    }

    /** No consent: the declining click and later API calls are neither tracked nor logged. */
    @Test
    public void nothingIsTrackedOrLoggedBeforeConsent() throws Exception {
        SplashActivity splash = launch();
        click(shownDialog(), R.id.tv_negative);
        assertTrue(splash.isFinishing());

        Tracker.trackEventNoData("view_login");
        OkHttpClient api = new OkHttpClient.Builder().addInterceptor(new LogInterceptor()).build();
        api.newCall(new Request.Builder().url(server.url() + "/api/user/info").build()).execute().close();

        assertFalse(Tracker.isInitialized());
        assertTrue(names.toString(), names.isEmpty());
        assertTrue("nothing waits to be sent to the log service", XLog.getInstance().queue.isEmpty());
    }
}
