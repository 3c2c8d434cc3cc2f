package com.syririx.xbase.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.ui.CommonHtmlActivity;
import com.minobex.organ.newstandard.ui.CommonHtmlActivityTest;
import com.minobex.organ.newstandard.ui.SplashActivity;
import com.syririx.xweb.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Job 45: deep links go to their screens with their parameters, http links to the web page. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest extends AppTestBase {

    private static ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    @Test
    public void deepLinksOpenTheirScreensAndWebLinksTheWebPage() {
        CommonHtmlActivityTest.logIn();
        BridgeWebView web = CommonHtmlActivityTest.openH5("https://www.minobex.com/h5/").mBridgeWebView;

        // a minobex:// link in the page; its old web route /study/FLWebCommonVC is /app/h5 now
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "minobex://open/study/FLWebCommonVC?url=https://www.minobex.com/lesson.html&lessonId=42&title=unit1"));
        Intent lesson = app().getNextStartedActivity();
        assertEquals(CommonHtmlActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(42, lesson.getIntExtra("lessonId", 0));
        assertEquals("unit1", lesson.getStringExtra("title"));
        CommonHtmlActivity page = Robolectric.buildActivity(CommonHtmlActivity.class, lesson).setup().get();
        assertTrue(shadowOf(page.mBridgeWebView).getLastLoadedUrl().startsWith("https://www.minobex.com/lesson.html?uniousua=minobex_nse&uniousch=android&uniousid=7"));

        Router.route("minobex://open/app/splash?from=push");
        Intent splash = app().getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("push", splash.getStringExtra("from"));

        Postcard[] arrived = new Postcard[1];
        Router.route("https://www.minobex.com/news.html?id=3", new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                arrived[0] = postcard;
            }
        });
        assertEquals("/app/h5", arrived[0].getPath());
        assertEquals("https://www.minobex.com/news.html?id=3", arrived[0].getExtras().getString("url"));
        assertEquals(CommonHtmlActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksOfOtherSchemesOrWithoutARouteOpenNothing() {
        Router.route("ftp://files.example.org/a.zip");
        assertNull(app().getNextStartedActivity());

        String[] lost = new String[1];
        Router.route("minobex://open/app/nowhere?x=1", new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
            }

            @Override
            public void onLost(Postcard postcard) {
                lost[0] = postcard.getPath();
            }
        });
        assertEquals("/app/nowhere", lost[0]);
        Router.route("https://www.minobex.com/evaluation/#/paper");
        assertNull(app().getNextStartedActivity());
    }
}
