/*
 * Drives phone-number registration: the user fills phone, SMS code and two password fields, passes
 * a captcha, and submits through RegisterPresenter, whose results come back through the
 * RegisterView callbacks. Requesting a code runs the captcha, then a mobile-exists check, then the
 * code request. A number that already exists gets a dialog that hands the phone back to code login
 * instead. extraParams carries the captcha result into the code request and the registration call.
 * A shared TextWatcher and the codeSendable countdown flag together decide when the get-code and
 * register buttons are enabled.
 */
package com.minobex.organ.newstandard.login.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.event.XEvent;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xbase.mvp.utils.StatisticsEventManager;
import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.RxTimerUtil;
import com.syririx.xutilslib.XDeviceUtil;
import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.text.ClearEditText;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.login.bean.MobileExistInfoBean;
import com.minobex.organ.newstandard.login.bean.PhoneCodeBean;

import app.network.PageUrls;
import app.dialog.DialogFactory;
import app.captcha.CaptchaDialog;
import login.presenter.RegisterPresenter;
import app.util.KeyboardUtils2;
import app.tracker.api.click.ClickTrackAgent;

import java.util.Map;

@Route(path = "/app/register")
public class RegisterActivity extends BaseActivity<RegisterPresenter>
        implements View.OnClickListener, RegisterPresenter.RegisterView, View.OnFocusChangeListener {
    public ClearEditText phoneInput;
    public ClearEditText codeInput;
    public EditText pwdInput;
    public EditText pwdAgainInput;
    public ImageView backIcon;
    public TextView registerButton;
    public RegisterInputWatcher mInputWatcher;
    /**
     * True while a code may be requested. startCountDown flips it to false for the countdown, and
     * the last tick sets it back. The input watcher only changes the get-code button while it is
     * true.
     */
    public boolean codeSendable = true;
    public TextView getCodeButton;
    public TextView pwdTipText;
    public TextView codeTipText;
    public RelativeLayout changePwdRoot;
    public CaptchaDialog smsHelper;
    public CommonDialog mobileExistDialog;
    /**
     * Captcha result from the CaptchaDialog success callback, passed to requestVerifyCode and
     * register. It is set to null after a code is sent or registration fails.
     */
    public Map<String, Object> extraParams;
    /**
     * Consent checkbox state. It starts unchecked, and register is refused until the icon is
     * tapped.
     */
    public boolean protocolChecked = false;
    public ImageView protocolIcon;
    public TextView protocolText;

    /**
     * Builds the consent text, with tablet or phone wording, and makes three clickable ranges at
     * fixed character offsets: 5–13, 14–22 and 24 to the end. Each range is drawn orange without
     * underline and opens the /app/h5 route with its own page URL. The offsets depend on the
     * string resources, so editing those strings means moving the ranges too.
     */
    private SpannableString createProtocolSpan() {
        SpannableString spannableString;
        if (XDeviceUtil.isTabletDevice(getContext())) {
            spannableString = new SpannableString(getString(R.string.login_protocol_alter_pad));
        } else {
            spannableString = new SpannableString(getString(R.string.login_protocol_alter));
        }
        int length = spannableString.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.color_ff7f00));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                ARouter.getInstance().build("/app/h5")
                        .withString("url", PageUrls.USER_AGREEMENT_URL)
                        .navigation();
            }
        }, 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.color_ff7f00));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                ARouter.getInstance().build("/app/h5")
                        .withString("url", PageUrls.PRIVACY_AGREEMENT_URL)
                        .navigation();
            }
        }, 14, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.color_ff7f00));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                ARouter.getInstance().build("/app/h5")
                        .withString("url", "https://sso.platform.example/sso/childProtection.html")
                        .navigation();
            }
        }, 24, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_register;
    }

    @Override
    public void initView() {
        // Looks up every view, wires the click, text and focus listeners, and builds the captcha
        // dialog. All handlers below read these fields.
        StatisticsEventManager.onEvent(getContext(), "view_register");
        phoneInput = (ClearEditText) findViewById(R.id.et_phone);
        codeInput = (ClearEditText) findViewById(R.id.et_code);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        pwdAgainInput = (EditText) findViewById(R.id.et_pwd_again);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        registerButton = (TextView) findViewById(R.id.bt_go);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        pwdTipText = (TextView) findViewById(R.id.tv_pwd_tips);
        codeTipText = (TextView) findViewById(R.id.tv_code_tip);
        changePwdRoot = (RelativeLayout) findViewById(R.id.ll_root_change_pwd);
        inflateView();
        changePwdRoot.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // One watcher serves all four fields because afterTextChanged re-evaluates every field,
        // not just the one that changed.
        mInputWatcher = new RegisterInputWatcher();
        phoneInput.addTextChangedListener(mInputWatcher);
        codeInput.addTextChangedListener(mInputWatcher);
        pwdInput.addTextChangedListener(mInputWatcher);
        pwdAgainInput.addTextChangedListener(mInputWatcher);
        phoneInput.setOnFocusChangeListener(this);
        codeInput.setOnFocusChangeListener(this);
        pwdInput.setOnFocusChangeListener(this);
        pwdAgainInput.setOnFocusChangeListener(this);
        if (UserManager.getInstance().isLogin()) {    // 已登录时手机号不能编辑
            phoneInput.setFocusable(false);
            phoneInput.clearFocus();
        }
        // On captcha success the params are kept in extraParams and the mobile-exists check runs
        // again, which leads on to the code request in onMobileChecked. The second callback
        // re-enables the get-code button.
        smsHelper = new CaptchaDialog(
                this,
                (Map<String, Object> validateParams) -> {
                    extraParams = validateParams;
                    checkMobileExist(validateParams);
                    smsHelper.dismissDialog();
                },
                (View view) -> {
                    ClickTrackAgent.trackClick(view);
                    getCodeButton.setEnabled(true);
                });
        if (XDeviceUtil.isTabletDevice(getContext())) {
            findViewById(R.id.mark1).setBackgroundResource(R.mipmap.bottom_for_splash);
        } else {
            findViewById(R.id.mark1).setBackgroundResource(R.mipmap.bg_login_bottom);
        }
    }

    /**
     * Sets up the consent checkbox and its text. The icon image always mirrors protocolChecked.
     */
    private void inflateView() {
        protocolIcon = (ImageView) findViewById(R.id.id_iv_protocol);
        protocolIcon.setImageResource(protocolChecked ? R.mipmap.ic_protocol_selected : R.mipmap.ic_protocol_unselected);
        protocolIcon.setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            protocolChecked = !protocolChecked;
            protocolIcon.setImageResource(protocolChecked ? R.mipmap.ic_protocol_selected : R.mipmap.ic_protocol_unselected);
        });
        protocolText = (TextView) findViewById(R.id.id_tv_protocol);
        SpannableString spannableString = createProtocolSpan();
        // LinkMovementMethod lets the ClickableSpans receive taps. The transparent highlight hides
        // the default press background.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(spannableString);
        protocolText.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onPre() {
        XStatusBar.setDarkStatusIcon(this, true);
    }

    @Override
    public RegisterPresenter getPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    public void onVerifyCodeError(String msg, boolean isAuthError) {
        if (isAuthError) {
            smsHelper.retryVerify();
        }
        hideProgressDialog();
        XToast.normal(msg);
    }

    /**
     * Starts the 60-second resend countdown and drops the captcha params that were just used.
     */
    @Override
    public void onVerifyCodeSent(PhoneCodeBean result) {
        hideProgressDialog();
        startCountDown(60);
        XToast.normal("验证码已发送");
        extraParams = null;
    }

    @Override
    public void onRegisterSuccess() {
        hideProgressDialog();
        XToast.normal("注册成功，请登录");
        // Closes the screen so the user goes back to log in.
        finish();
    }

    @Override
    public void onMobileCheckError(String msg) {
    }

    @Override
    public void onRegisterError(String msg, boolean retry) {
        hideProgressDialog();
        if (retry) {
            XToast.normal(msg);
            smsHelper.retryVerify();
        } else {
            XToast.normal(msg);
        }
        extraParams = null;
    }

    @Override
    public void onMobileChecked(MobileExistInfoBean info) {
        hideProgressDialog();
        if (info == null) {
            hideProgressDialog();
            XToast.normal("获取验证码失败");
            return;
        }
        if (info.isExist()) {
            mobileExistDialog = DialogFactory.createConfirmDialog(getContext(), "", "该手机号已在示例公司产品中完成注册，请使用该手机号和验证码登录", "去验证码登录", "", new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    XEvent.post("loginReturn", phoneInput.getTextWithoutBlanks());
                    finish();
                }
            });
            mobileExistDialog.show();
        } else {
            showProgressDialog();
            presenter.requestVerifyCode(phoneInput.getTextWithoutBlanks(), extraParams);
        }
    }

    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v);
        int id = v.getId();
        if (id == R.id.tv_get_code) {
            // Opens the captcha and starts the mobile check together. The captcha success callback
            // then runs the check again.
            smsHelper.requestGeetestChallenge();
            showProgressDialog();
            checkMobileExist(null);
            StatisticsEventManager.onEvent(getContext(), "click_msgCode_register");
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.bt_go) {
            // Inputs are validated and the keyboard hidden before the consent check, so an
            // unchecked box only shows a toast.
            if (validateInputs()) {
                KeyboardUtils2.hideActivityKeyboard(RegisterActivity.this);
                if (protocolChecked) {
                    presenter.register(phoneInput.getTextWithoutBlanks(), pwdInput.getText().toString(), codeInput.getText().toString(), extraParams);
                    StatisticsEventManager.onEvent(getContext(), "click_register");
                } else {
                    XToast.normal("请勾选同意下方协议");
                }
            }
        } else if (id == R.id.ll_root_change_pwd) {
            hintSoftInput(changePwdRoot);
        }
    }

    /**
     * Asks the server about the number only when the phone is valid. Otherwise the error goes to
     * the shared tip text.
     */
    private void checkMobileExist(Map<String, Object> mParams) {
        if (Judge.isMobileValid(phoneInput.getTextWithoutBlanks())) {
            showProgressDialog();
            presenter.checkMobileExists(phoneInput.getTextWithoutBlanks());
        } else {
            pwdTipText.setText("手机号不正确");
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, writing its message to pwdTipText:
     * empty phone, phone format, empty code, password under 8, either password over 16, mismatch,
     * then Judge.isValidPwd. Example: Abc12345 and Abc12346 pass the length checks and stop at the
     * mismatch. The repeat field needs no minimum of its own, because it must equal the first.
     */
    private boolean validateInputs() {
        if (Judge.isEmpty(phoneInput.getTextWithoutBlanks())) {
            pwdTipText.setText("手机号不得为空");
            return false;
        }
        if (!Judge.isMobileValid(phoneInput.getTextWithoutBlanks())) {
            pwdTipText.setText("请输入正确的手机号");
            return false;
        }
        if (Judge.isEmpty(codeInput.getTextWithoutBlanks())) {
            pwdTipText.setText("验证码不得为空");
            return false;
        }
        if (pwdInput.getText().toString().length() < 8) {
            pwdTipText.setText("密码不得少于8位");
            return false;
        }
        if (pwdInput.getText().toString().length() > 16 || pwdAgainInput.getText().toString().length() >
                16) {
            pwdTipText.setText("密码不得超过16位");
            return false;
        }
        if (!pwdInput.getText().toString().equals(pwdAgainInput.getText().toString())) {
            pwdTipText.setText("两次输入密码不一致");
            return false;
        }
        if (!Judge.isValidPwd(pwdInput.getText().toString())) {
            pwdTipText.setText("必须包含大小写字母和数字的组合，不能使用特殊字符，长度在 8-16 之间");
            return false;
        }
        return true;
    }

    /**
     * Flips codeSendable and starts a timer only when that leaves it false. Each tick i shows
     * second - i - 1 seconds left. With 60, tick 0 shows 59s, and tick 59 ends the countdown: it
     * restores codeSendable and the label, and re-enables the button only if the phone is still
     * valid.
     */
    public void startCountDown(int second) {
        codeSendable = !codeSendable;
        if (!codeSendable) {
            getCodeButton.setEnabled(false);
            RxTimerUtil.getInstance().countDown(
                    1000,
                    second,
                    i -> {
                        getCodeButton.setText("重新获取" + (second - i - 1) + "s");
                        if (i == second - 1) {
                            codeSendable = true;
                            if (Judge.isMobileValid(phoneInput.getTextWithoutBlanks())) {
                                getCodeButton.setEnabled(true);
                            }
                            getCodeButton.setText("重新获取");
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!Judge.isEmpty(smsHelper)) {
            smsHelper.releaseDialog();
        }
        RxTimerUtil.getInstance().cancel();
        getCodeButton.setEnabled(true);
        if (mobileExistDialog != null) {
            mobileExistDialog.dismiss();
            mobileExistDialog = null;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ClickTrackAgent.trackFocusChange(v, hasFocus);
        if (v instanceof ClearEditText) {
            ((ClearEditText) v).onFocusChange(v, hasFocus);
        }
        pwdTipText.setText("");
    }

    /**
     * Recomputes both buttons after any edit in the four fields.
     */
    public class RegisterInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skipped during the countdown so typing cannot re-enable get-code early.
            if (codeSendable) {
                getCodeButton.setEnabled(
                        !Judge.isEmpty(phoneInput.getText().toString()) && Judge.isMobileValid(phoneInput.getTextWithoutBlanks()));
            }
            // Register is enabled only for a valid phone, a non-blank code, and both passwords at
            // least 8 characters once spaces are removed. The 16-character limit, the match and
            // the password rules are left to validateInputs.
            registerButton.setEnabled(!Judge.isEmpty(phoneInput.getText().toString())
                    && Judge.isMobileValid(phoneInput.getTextWithoutBlanks())
                    && !Judge.isEmpty(codeInput.getTextWithoutBlanks())
                    && !Judge.isEmpty(pwdInput.getText().toString().replaceAll(" ", ""))
                    && !Judge.isEmpty(pwdAgainInput.getText().toString().replaceAll(" ", ""))
                    && pwdInput.getText().toString().replaceAll(" ", "").length() >= 8
                    && pwdAgainInput.getText().toString().replaceAll(" ", "").length() >= 8);
        }
    }
}
