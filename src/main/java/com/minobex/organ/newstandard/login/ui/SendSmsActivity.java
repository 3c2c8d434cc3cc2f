/*
 * Second step of SMS code login: it shows where the code went, collects the code in a
 * VerificationCodeView, and logs in through LoginPresenter once the code view is full. Opening the
 * screen only starts the resend countdown; later resend taps, or captcha success while canResend
 * is true, request a new code. canResend decides what a captcha pass does: after a code error it
 * triggers a resend, and after a login error it only stores smsParams for the next login. A
 * successful login returns the user info as JSON and closes the screen.
 */
package com.minobex.organ.newstandard.login.ui;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.syririx.xbase.common.UserInfo;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.RxTimerUtil;
import com.syririx.xutilslib.WeakRefRxTimer;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.text.VerificationCodeView;
import com.syririx.xbase.utils.XNetworkUtils;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.login.bean.PhoneCodeBean;

import app.captcha.CaptchaDialog;
import login.presenter.LoginPresenter;
import app.tracker.api.click.ClickTrackAgent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@Route(path = "/app/sendMessage")
public class SendSmsActivity extends BaseActivity<LoginPresenter>
        implements LoginPresenter.LoginView {
    public static final String TYPE_KEY = "type";
    public static final String PHONE_KEY = "phone";

    // 遇到这些错误代码时关闭页面
    public final List<String> errorCodes = Arrays.asList(
            "userNotMatchError",
            "orgCloseError",
            "orgInvalidError",
            "userCloseError",
            "tchCloseError"
            , "accessTokenInvalid");
    /**
     * Filled from the intent's phone extra by the generated ARouter injector.
     */
    @Autowired(name = "phone")
    public String phone;
    public boolean canResend = true;
    public ImageView backIcon;
    public CaptchaDialog smsHelper;
    public VerificationCodeView codeInput;   // 验证码输入框
    public TextView resendButton;    // 获取验证码按钮
    public TextView sendTipText;    // 发送提示
    /**
     * Captcha params used by the next login or code request. It is cleared after each presenter
     * result.
     */
    public Map<String, Object> smsParams;
    /**
     * Stays false until the first sendSmsCode call, so opening the screen starts the countdown
     * without requesting a code. Every later call sends one.
     */
    public boolean needSendCode = false;
    public TextView errorTipText;

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_send_sms;
    }

    @Override
    public void initView() {
        // 验证码输入框
        codeInput = (VerificationCodeView) findViewById(R.id.vcv);
        resendButton = (TextView) findViewById(R.id.bt_go);
        sendTipText = (TextView) findViewById(R.id.tv_send_tip);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        // Built before the spaces are stripped, so the tip shows the number as passed. Only the
        // stripped form reaches the presenter.
        sendTipText.setText(Html.fromHtml("短信验证码已发送至 " + "<b>+86 " + phone + "</b>"));
        if (!Judge.isEmpty(phone)) {
            phone = phone.replace(" ", "");
        }
        errorTipText = (TextView) findViewById(R.id.tv_error_tips);
        backIcon.setOnClickListener((View view) -> {
            ClickTrackAgent.trackClick(view);
            finish();
        });
        resendButton.setOnClickListener((View v) -> {
            ClickTrackAgent.trackClick(v);
            // Without a network the tap stops here, leaving the captcha and countdown untouched.
            if (!XNetworkUtils.isAvailable()) {
                XToast.normal(getString(R.string.xloading_no_network_text));
                return;
            }
            smsHelper.requestGeetestChallenge();
            sendSmsCode();
        });

        codeInput.setInputCompleteListener(
                new VerificationCodeView.InputCompleteListener() {//设置输入监听器
                    @Override
                    public void allComplete() {
                        showProgressDialog();
                        presenter.login(phone, codeInput.getInputContent(), smsParams);
                    }
                });

        smsHelper = new CaptchaDialog(
                this,
                (Map<String, Object> validateParams) -> {
                    // Resend mode requests a code at once and restarts the countdown. Login-retry
                    // mode keeps the params for the next allComplete.
                    if (canResend) {
                        if (!Judge.isEmpty(phone)) {
                            presenter.requestVerifyCode(phone, validateParams);
                            startCountdown();
                        }
                    } else {
                        smsParams = validateParams;
                    }
                    smsHelper.dismissDialog();
                },
                (View view) -> {
                    ClickTrackAgent.trackClick(view);
                    resendButton.setEnabled(true);
                    resendButton.setText("重新获取");
                });
        // 发送短信验证码
        sendSmsCode();
        showSoftInput(codeInput);
    }

    @Override
    public void onPre() {
        XStatusBar.setDarkStatusIcon(this, true);
    }

    /**
     * Disables resend and clears the typed code, then ticks once a second for 60 ticks. Tick 0
     * shows 60 s, and tick 59 re-enables the button with its plain label.
     */
    private void startCountdown() {
        resendButton.setEnabled(false);
        codeInput.clearInputContent();
        RxTimerUtil.getInstance().countDown(1000, 60, new WeakRefRxTimer(this) {
            @Override
            public void next(long mils) {
                resendButton.setText("重新获取（" + (60 - mils) + " s）");
                if (mils == 59) {
                    resendButton.setEnabled(true);
                    resendButton.setText("重新获取");
                }
            }
        });
    }

    /**
     * Always sets canResend and starts the countdown, even on the first call, where no request is
     * made.
     */
    private void sendSmsCode() {
        canResend = true;
        startCountdown();
        if (needSendCode) {
            presenter.requestVerifyCode(phone, smsParams);
        }
        needSendCode = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxTimerUtil.getInstance().cancel();
        if (!Judge.isEmpty(smsHelper)) {
            smsHelper.releaseDialog();
        }
    }

    @Override
    public LoginPresenter getPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void onVerifyCodeError(String msg, boolean retry) {
        smsParams = null;
        XToast.normal(msg);
        RxTimerUtil.getInstance().cancel();
        resendButton.setEnabled(true);
        resendButton.setText("重新获取");
        if (retry) {
            canResend = true;
            smsHelper.retryVerify();
        }
    }

    @Override
    public void onVerifyCodeSent(PhoneCodeBean result) {
        XToast.normal("短信验证码发送成功");
        smsParams = null;
    }

    @Override
    public void onUserInfoLoaded(UserInfo result) {
        hideProgressDialog();
        smsParams = null;
        Intent intent = new Intent();
        intent.putExtra("info", JSON.toJSONString(result));
        // Result code 0 is the value of Activity.RESULT_CANCELED. The caller reads the user info
        // from the info extra.
        SendSmsActivity.this.setResult(0, intent);
        finish();
    }

    @Override
    public void onLoginError(String errCode, String msg, boolean retry) {
        hideProgressDialog();
        smsParams = null;
        if (errorCodes.contains(errCode)) {
            XToast.normal(msg);
            finish();
        }
        if (retry) {
            canResend = false;
            smsHelper.retryVerify();
            XToast.normal(msg);
        } else {
            errorTipText.setText("输入有误，请重新输入！");
            XToast.normal(msg);
        }
    }
}
