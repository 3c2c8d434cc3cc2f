package com.minobex.organ.newstandard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.login.ui.LoginActivity;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.syririx.xbase.common.SSOBean;
import com.syririx.xbase.common.UserCenterBean;
import com.syririx.xbase.common.UserManager;
import com.syririx.xnet.ApiManager;
import com.syririx.xwidget.OnMultiClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.network.AccountApi;
import standin.AccountHandler;

/** Jobs 7 and 8: screens of a logged-in user, reached from the settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTestBase {
    static final String PHONE = "13800138000";
    static final String PWD = "Abc12345";

    /** Leaves the app logged in as a finished password login does (SSO info, user centre, user). */
    public static void signIn(String mobile, String password) {
        AccountApi api = ApiManager.get().getService(AccountApi.class);
        Map<String, Object> body = new HashMap<>();
        body.put("username", mobile);
        body.put("password", password);
        SSOBean sso = api.loginWithPassword(body).blockingFirst().getData();
        UserManager.getInstance().saveSSOInfo(sso);
        body.clear();
        body.put("serviceTicket", sso.getServiceTicket());
        UserCenterBean center = api.loginByTicket(body).blockingFirst().getData();
        UserManager.getInstance().saveUserCenter(center);
        UserManager.getInstance().saveUser(api.updateStudentNameDefault().blockingFirst().getData());
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void job7_changesThePhoneNumberWithACodeSentToTheNewOne() throws Exception {
        AccountHandler.User user = server.account().addUser(PHONE, PWD);
        signIn(PHONE, PWD);
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();

        type(change, R.id.edit_login_phone, "13900139000");
        change.findViewById(R.id.tv_login_get_phone_code).performClick();
        waitFor("the sent notice", () -> "验证码发送成功".equals(toast()));
        type(change, R.id.edit_login_phone_code, server.account().lastCode("13900139000"));
        type(change, R.id.edit_login_new_pwd, "New12345");
        type(change, R.id.edit_login_new_pwd_again, "New12345");
        change.findViewById(R.id.btn_confirm).performClick();

        waitFor("the screen to close", change::isFinishing);
        assertEquals("13900139000", UserManager.getInstance().getUserPhone());
        assertEquals(user, server.account().user("13900139000"));
        assertNull(server.account().user(PHONE));
        assertEquals("New12345", user.password);
    }

    @Test
    public void job8_deactivatesTheAccountAndItsLoginIsRefused() throws Exception {
        server.account().addUser(PHONE, PWD);
        signIn(PHONE, PWD);
        LogoutAccountActivity logout = Robolectric.buildActivity(LogoutAccountActivity.class,
                new Intent().putExtra("mobile", PHONE)).setup().get();
        logout.findViewById(R.id.tv_go).performClick();
        Intent toVerify = nextStarted();
        assertEquals(LogoutVerifyActivity.class.getName(), toVerify.getComponent().getClassName());
        LogoutVerifyActivity verify = Robolectric.buildActivity(LogoutVerifyActivity.class, toVerify).setup().get();
        assertEquals("+86 " + PHONE, ((TextView) verify.findViewById(R.id.tv_mobile_logout_verify)).getText().toString());

        verify.findViewById(R.id.tv_send_num_logout_verify).performClick();
        waitFor("the sent notice", () -> "短信验证码发送成功".equals(toast()));
        assertFalse(verify.findViewById(R.id.tv_ensure_logout_verify).isEnabled());
        type(verify, R.id.vcv_logout_verify, server.account().lastCode(PHONE));
        assertTrue(verify.findViewById(R.id.tv_ensure_logout_verify).isEnabled());
        verify.findViewById(R.id.tv_ensure_logout_verify).performClick();

        waitFor("the deactivation", verify::isFinishing);
        assertTrue("the first page closes on writeOffSuccess", logout.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(server.account().user(PHONE));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
        login.findViewById(R.id.id_iv_protocol).performClick();
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_pwd, PWD);
        OnMultiClickListener.lastClickTime = 0;
        login.findViewById(R.id.bt_go).performClick();
        waitFor("the refusal", () -> "账号或密码错误".equals(toast()));
        assertFalse(UserManager.getInstance().isLogin());
    }
}
