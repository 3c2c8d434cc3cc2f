package com.minobex.organ.newstandard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.syririx.xbase.common.SSOBean;
import com.syririx.xbase.common.UserCenterBean;
import com.syririx.xbase.common.UserInfo;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xweb.BrowserActivity;
import com.syririx.xweb.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** Job 44: the hybrid web page, driven through its JS bridge as the page's script would. */
@RunWith(RobolectricTestRunner.class)
public class CommonHtmlActivityTest extends AppTestBase {

    public static void logIn() {
        SSOBean sso = new SSOBean();
        sso.setGrantingTicket("TGT-1");
        UserCenterBean center = new UserCenterBean();
        center.setAccessToken("abc123");
        UserInfo user = new UserInfo();
        user.setId(7);
        user.setRealName("李雷");
        user.setOpenid("open-7");
        UserManager.getInstance().saveSSOInfo(sso);
        UserManager.getInstance().saveUserCenter(center);
        UserManager.getInstance().saveUser(user);
    }

    /** Opens /app/h5 as the app does, through ARouter, and starts the screen it asks for. */
    public static CommonHtmlActivity openH5(String url) {
        ARouter.getInstance().build("/app/h5").withString("url", url).navigation();
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CommonHtmlActivity.class, intent).setup().get();
    }

    /** The page's script calls a native handler (the bridge's yy:// message). */
    static boolean pageCalls(BridgeWebView web, String handler, String data, String callbackId) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        message.put("data", data);
        message.put("callbackId", callbackId);
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BridgeWebView.MESSAGE_URL + Uri.encode(message.toJSONString()));
        ShadowLooper.idleMainLooper();
        return handled;
    }

    /** The last message native sent to the page's script. */
    static JSONObject sentToPage(BridgeWebView web) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return JSON.parseObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    static String answer(BridgeWebView web, String callbackId) {
        JSONObject reply = sentToPage(web);
        assertEquals(callbackId, reply.getString("responseId"));
        return reply.getString("responseData");
    }

    @Test
    public void loggedInUserOpensPageThatTalksToTheAppOverTheBridge() {
        logIn();
        CommonHtmlActivity page = openH5("https://www.minobex.com/h5/index.html");
        BridgeWebView web = page.mBridgeWebView;

        assertEquals("https://www.minobex.com/h5/index.html?uniousua=minobex_nse&uniousch=android&uniousid=7"
                + "&uniousna=%E6%9D%8E%E9%9B%B7&unioust=bc123a", shadowOf(web).getLastLoadedUrl());
        assertEquals("postMassageForH5", sentToPage(web).getString("handlerName"));

        pageCalls(web, "getUserInfo", null, "cb_1");
        JSONObject user = JSON.parseObject(answer(web, "cb_1"));
        assertEquals(7, user.getIntValue("id"));
        assertEquals("open-7", user.getString("openid"));
        assertEquals("abc123", user.getString("accessToken"));

        pageCalls(web, "setDeviceValueForKey", "{\"key\":\"score\",\"value\":\"98\"}", "cb_2");
        assertEquals("save success", answer(web, "cb_2"));
        assertEquals("98", SPUtils.get("h5_data_score"));
        pageCalls(web, "getDeviceValueForKey", "{\"key\":\"score\"}", "cb_3");
        assertEquals("98", answer(web, "cb_3"));

        pageCalls(web, "showLoading", "{\"content\":\"正在提交\"}", "cb_4");
        assertEquals("正在提交", ((TextView) shownDialog().findViewById(R.id.tv_dialog_loading)).getText().toString());
        pageCalls(web, "hideLoading", null, "cb_5");
        assertNull(shownDialog());

        pageCalls(web, "pushWindow", "{\"url\":\"https://www.minobex.com/h5/next.html\"}", "cb_6");
        assertEquals(0, JSON.parseObject(answer(web, "cb_6")).getIntValue("code"));
        Intent pushed = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), pushed.getComponent().getClassName());
        assertEquals("https://www.minobex.com/h5/next.html", pushed.getStringExtra("url"));

        page.onPause();
        assertEquals("enterBackground", sentToPage(web).getString("handlerName"));
        assertFalse(page.isFinishing());
        pageCalls(web, "popWindow", null, "cb_7");
        assertTrue(page.isFinishing());
    }

    @Test
    public void unknownOrIncompleteBridgeCallsAreAnsweredAsSuch() {
        logIn();
        BridgeWebView web = openH5("https://www.minobex.com/h5/").mBridgeWebView;

        assertTrue(pageCalls(web, "noSuchMethod", "{}", "cb_1"));
        assertEquals("DefaultHandler response data", answer(web, "cb_1"));

        pageCalls(web, "setDeviceValueForKey", "{\"value\":\"98\"}", "cb_2");
        assertEquals("failure", answer(web, "cb_2"));
        pageCalls(web, "getDeviceValueForKey", "{}", "cb_3");
        assertEquals("failure", answer(web, "cb_3"));
    }

    @Test
    public void hostsOffTheWhitelistDoNotLoad() {
        CommonHtmlActivity page = openH5("https://phish.example.org/login");
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page.mBridgeWebView).getLastLoadedUrl());
        assertEquals("链接不合法", ShadowToast.getTextOfLatestToast());

        BridgeWebView web = openH5("https://www.minobex.com/h5/").mBridgeWebView;
        assertFalse("a whitelisted link in the page loads", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("https://learnhub.example/b.html")));
        ShadowToast.reset();
        assertTrue("a link off the whitelist is stopped", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("https://phish.example.org/x")));
        assertEquals("链接不合法", ShadowToast.getTextOfLatestToast());
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
