package com.minobex.organ.newstandard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.login.ui.LoginActivity;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.syririx.xbase.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.lib.common.sdk.init.SdkInitializer;
import app.network.HostConfig;
import app.network.PageUrls;

/** Job 1: the first start asks for the terms, then the app goes on through the update check. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestBase {

    private SplashActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launcher);
        return c.setup().get();
    }

    @Test
    public void firstStartAgreesToTermsThenChecksForUpdateAndLeavesForLogin() throws Exception {
        SplashActivity splash = launch();

        Dialog privacy = shownDialog();
        assertNotNull("the agreement dialog shows", privacy);
        String terms = ((TextView) privacy.findViewById(R.id.tv_message)).getText().toString();
        assertTrue(terms, terms.contains("《新标准APP隐私权政策》"));
        // its link opens the policy's page, which the built-in host whitelist lets load
        TextView message = privacy.findViewById(R.id.tv_message);
        int link = terms.indexOf("《新标准APP隐私权政策》");
        ((Spanned) message.getText()).getSpans(link, link + 1, ClickableSpan.class)[0].onClick(message);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommonHtmlActivity page = Robolectric.buildActivity(CommonHtmlActivity.class, opened).setup().get();
        assertFalse(page.isFinishing());
        assertTrue(shadowOf(page.mBridgeWebView).getLastLoadedUrl().startsWith(PageUrls.PRIVACY_AGREEMENT_URL + "?"));
        assertFalse("its link to another agreement loads too", shadowOf(page.mBridgeWebView).getWebViewClient()
                .shouldOverrideUrlLoading(page.mBridgeWebView, CommonHtmlActivityTest.request(PageUrls.USER_AGREEMENT_URL)));
        click(privacy, R.id.tv_positive);

        assertEquals(HostConfig.privacyVersion, SPUtils.get(HostConfig.PRIVACY_KEY, 0));
        assertTrue("consent starts the SDKs", SdkInitializer.getInstance().initialized);
        Dialog age = shownDialog();
        assertNotNull("the teen-mode question follows", age);
        click(age, R.id.tv_positive);

        assertEquals(HostConfig.privacyVersion, SPUtils.get(HostConfig.TEEN_KEY, 0));
        waitFor("the update query", () -> server.update().requests().size() == 1);
        assertEquals("1.0.0", server.update().requests().get(0).header("x-app-version"));
        waitFor("the splash to move on", splash::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void youngerUserConfirmsTeenModeBeforeGoingOn() throws Exception {
        launch();
        click(shownDialog(), R.id.tv_positive);
        click(shownDialog(), R.id.tv_negative);

        Dialog teenMode = shownDialog();
        String text = ((TextView) teenMode.findViewById(R.id.tv_message)).getText().toString();
        assertTrue(text, text.contains("《儿童个人信息保护规则》"));
        assertEquals(0, SPUtils.get(HostConfig.TEEN_KEY, 0));
        click(teenMode, R.id.tv_positive);

        assertEquals(HostConfig.privacyVersion, SPUtils.get(HostConfig.TEEN_KEY, 0));
        waitFor("the update query", () -> server.update().requests().size() == 1);
    }

    @Test
    public void decliningTheTermsExits() {
        SplashActivity splash = launch();
        click(shownDialog(), R.id.tv_negative);

        assertTrue(splash.isFinishing());
        assertEquals(0, SPUtils.get(HostConfig.PRIVACY_KEY, 0));
        assertTrue(!SdkInitializer.getInstance().initialized);
    }

    @Test
    public void secondStartSkipsBothDialogs() throws Exception {
        SPUtils.save(HostConfig.PRIVACY_KEY, HostConfig.privacyVersion);
        SPUtils.save(HostConfig.TEEN_KEY, HostConfig.privacyVersion);

        SplashActivity splash = launch();

        assertNull(shownDialog());
        waitFor("the update query", () -> server.update().requests().size() == 1);
        waitFor("the splash to move on", splash::isFinishing);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.mark1).getVisibility());
    }
}
