package com.minobex.organ.newstandard.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alnora.unitest.UniTest;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.syririx.xbase.common.UserManager;
import com.syririx.xwidget.OnMultiClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.lib.common.sdk.init.SdkInitializer;

import captcha.service.CaptchaService;
import standin.StandinServer;

/** Jobs 3-6 from the login screen (/app/login), and the refusals and captcha they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {
    static final String PHONE = "13800138000";
    static final String PWD = "Abc12345";

    /** A user's taps are more than the 500 ms apart that the screens' click guard wants. */
    static void tap(Activity screen, int id) {
        OnMultiClickListener.lastClickTime = 0;
        screen.findViewById(id).performClick();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor("a screen to open", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The login screen with the agreement ticked, in SMS-code mode or in password mode (its first mode). */
    static LoginActivity login(boolean codeMode) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (codeMode) {
            tap(login, R.id.tv_change_type);
        }
        login.findViewById(R.id.id_iv_protocol).performClick();
        return login;
    }

    private List<StandinServer.Received> received(String path) {
        List<StandinServer.Received> all = server.account().requests();
        all.removeIf(r -> !r.path.equals(path));
        return all;
    }

    private ShadowActivity.IntentForResult askForCode(LoginActivity login) throws InterruptedException {
        type(login, R.id.et_phone, PHONE);
        tap(login, R.id.bt_go);
        ShadowActivity.IntentForResult[] sms = new ShadowActivity.IntentForResult[1];
        waitFor("the code screen", () -> (sms[0] = shadowOf(login).getNextStartedActivityForResult()) != null);
        return sms[0];
    }

    private void loginWithPassword(LoginActivity login, String password) {
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_pwd, password);
        tap(login, R.id.bt_go);
    }

    private static void passCaptcha() throws InterruptedException {
        waitFor("the captcha", () -> shownDialog() != null && shownDialog().findViewById(CaptchaService.VERIFY_ID) != null);
        click(shownDialog(), CaptchaService.VERIFY_ID);
    }

    private void assertLandedOnMain(String mobile) {
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(mobile, UserManager.getInstance().getUser().getMobile());
        boolean main = false;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            main |= next.getComponent().getClassName().endsWith(".ui.MainActivity");
        }
        assertTrue("/app/main opened", main);
    }

    @Test
    public void job3_logsInWithTheSmsCodeTheBackendSent() throws Exception {
        server.account().addUser(PHONE, PWD);
        LoginActivity login = login(true);
        ShadowActivity.IntentForResult toCodeScreen = askForCode(login);
        assertEquals(PHONE, toCodeScreen.intent.getStringExtra("phone"));
        StandinServer.Received sent = received("/api/sso/v1/sms/send").get(0);
        assertEquals(PHONE, sent.params.get("mobile"));
        assertEquals(8, sent.params.get("totp").length());

        SendSmsActivity sms = open(SendSmsActivity.class, toCodeScreen.intent);
        type(sms, R.id.vcv, server.account().lastCode(PHONE));
        waitFor("the code screen to close", sms::isFinishing);
        shadowOf(login).receiveResult(toCodeScreen.intent, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());

        assertLandedOnMain(PHONE);
        assertEquals("同学8000", UserManager.getInstance().getUser().getStudentName());
        assertEquals(1, received("/api/ucenter/v1/user/name/default").size());
    }

    @Test
    public void job4_logsInWithThePassword() throws Exception {
        server.account().addUser(PHONE, PWD);
        // the SDKs start at consent, before a login
        SdkInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        LoginActivity login = login(false);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_pwd).getVisibility());

        loginWithPassword(login, PWD);
        waitFor("the login", () -> UserManager.getInstance().isLogin());

        assertLandedOnMain(PHONE);
        assertEquals(PWD, received("/api/sso/login").get(0).params.get("password"));
        // the oral evaluation asks its tokens for the user logged in
        assertEquals(UserManager.getInstance().getUser().getId() + "", UniTest.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void aLaterStartOpensInTheChosenCodeModeAndSwitchesBothWays() {
        login(true).finish();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, again.llPwd.getVisibility());
        assertEquals(View.GONE, again.tvForget.getVisibility());
        assertEquals("获取验证码", again.btGo.getText().toString());
        assertEquals("密码登录", again.tvChangeType.getText().toString());

        tap(again, R.id.tv_change_type);
        assertEquals(View.VISIBLE, again.llPwd.getVisibility());
        assertEquals("验证码登录", again.tvChangeType.getText().toString());
        tap(again, R.id.tv_change_type);
        assertEquals(View.GONE, again.llPwd.getVisibility());
        assertEquals("获取验证码", again.btGo.getText().toString());
    }

    @Test
    public void job5_registersWithTheSmsCode() throws Exception {
        LoginActivity login = login(false);
        login.findViewById(R.id.ll_register).performClick();
        RegisterActivity register = open(RegisterActivity.class, nextStarted());

        type(register, R.id.et_phone, PHONE);
        register.findViewById(R.id.tv_get_code).performClick();
        waitFor("the sent notice", () -> "验证码已发送".equals(toast()));
        assertEquals(PHONE, received("/api/sso/v1/mobile/exist").get(0).params.get("mobile"));
        type(register, R.id.et_code, server.account().lastCode(PHONE));
        type(register, R.id.et_pwd, PWD);
        type(register, R.id.et_pwd_again, PWD);
        register.findViewById(R.id.id_iv_protocol).performClick();
        register.findViewById(R.id.bt_go).performClick();

        waitFor("the register screen to close", register::isFinishing);
        assertEquals("注册成功，请登录", toast());
        assertEquals(PWD, server.account().user(PHONE).password);
    }

    @Test
    public void job6_resetsTheForgottenPasswordAndLogsInWithTheNewOne() throws Exception {
        server.account().addUser(PHONE, PWD);
        LoginActivity login = login(false);
        tap(login, R.id.tv_forget);
        SettingPwdActivity reset = open(SettingPwdActivity.class, nextStarted());

        type(reset, R.id.et_phone, PHONE);
        reset.findViewById(R.id.tv_get_code).performClick();
        waitFor("the sent notice", () -> "验证码已发送".equals(toast()));
        type(reset, R.id.et_code, server.account().lastCode(PHONE));
        type(reset, R.id.et_pwd, "New12345");
        type(reset, R.id.et_pwd_again, "New12345");
        reset.findViewById(R.id.bt_go).performClick();
        waitFor("the reset screen to close", reset::isFinishing);
        assertEquals("修改成功", toast());

        loginWithPassword(login, "New12345");
        waitFor("the login", () -> UserManager.getInstance().isLogin());
        assertLandedOnMain(PHONE);
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        server.account().addUser(PHONE, PWD);
        SendSmsActivity sms = open(SendSmsActivity.class, askForCode(login(true)).intent);
        String code = server.account().lastCode(PHONE);
        type(sms, R.id.vcv, code.equals("000000") ? "111111" : "000000");

        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertEquals("输入有误，请重新输入！", ((TextView) sms.findViewById(R.id.tv_error_tips)).getText().toString());
        assertFalse(sms.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void wrongPasswordsAreRefusedAndThenTheCaptchaIsAskedFor() throws Exception {
        server.account().addUser(PHONE, PWD);
        LoginActivity login = login(false);
        int toasts = ShadowToast.shownToastCount();
        for (int i = 1; i <= 3; i++) {
            loginWithPassword(login, "Wrong1234");
            int tries = i;
            // each refusal's own toast, so the next try does not cross the last answer
            waitFor("refusal " + i, () -> received("/api/sso/login").size() == tries
                    && ShadowToast.shownToastCount() == toasts + tries && "账号或密码错误".equals(toast()));
        }
        assertFalse(UserManager.getInstance().isLogin());

        loginWithPassword(login, PWD);
        waitFor("the captcha request", () -> "请完成安全验证".equals(toast()));
        passCaptcha();
        waitFor("the login", () -> UserManager.getInstance().isLogin());

        StandinServer.Received last = received("/api/sso/login").get(4);
        assertNotNull(last.params.get("geetest_validate"));
        assertLandedOnMain(PHONE);
    }

    @Test
    public void anotherCodeWithinAMinuteNeedsTheCaptcha() throws Exception {
        server.account().addUser(PHONE, PWD);
        LoginActivity login = login(true);
        askForCode(login);
        String first = server.account().lastCode(PHONE);

        tap(login, R.id.bt_go);
        waitFor("the captcha request", () -> "发送过于频繁，请完成安全验证".equals(toast()));
        assertEquals(first, server.account().lastCode(PHONE));
        passCaptcha();

        waitFor("the code screen", () -> shadowOf(login).getNextStartedActivityForResult() != null);
        assertNotNull(received("/api/sso/v1/sms/send").get(2).params.get("geetest_challenge"));
    }
}
