/*
 * Screen for resetting or setting an account password with a phone number, an SMS code and a
 * password typed twice. Typing updates the enabled state of the send-code and submit buttons
 * through InputWatcher, and checkInput runs the full rules before the presenter call. A send-code
 * request goes out first without captcha data; if the presenter reports an error with judge true,
 * captchaDialog.retryVerify is called. A later verification from the dialog resends the request
 * with that data. A successful send starts a countdown, and canSendCode stops the watcher from
 * re-enabling the button while it runs.
 */
package com.minobex.organ.newstandard.login.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.RxTimerUtil;
import com.syririx.xutilslib.XDeviceUtil;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.text.ClearEditText;
import com.minobex.organ.newstandard.R;
import app.captcha.CaptchaDialog;
import com.minobex.organ.newstandard.login.bean.AccountBean;
import com.minobex.organ.newstandard.login.bean.PhoneCodeBean;
import login.presenter.AccountPresenter;
import app.util.KeyboardUtils2;

import app.tracker.api.click.ClickTrackAgent;

import java.util.Map;

/**
 * 忘记密码/修改密码
 */
@Route(path = "/app/pwd")
public class SettingPwdActivity extends BaseActivity<AccountPresenter> implements View.OnClickListener, AccountPresenter.AccountView, View.OnFocusChangeListener {
    public TextView tv_get_code;
    public ImageView iv_close;
    public EditText et_pwd, et_pwd_again;
    public ClearEditText et_phone, et_code;
    public TextView bt_go, tv_pwd_tips, tv_code_tip, tv_phone;
    public RelativeLayout ll_root_ChangePwd;
    //是否允许发送短信
    public boolean canSendCode = true;

    public InputWatcher textWatcher;
    public CaptchaDialog captchaDialog;
    /**
     * Set to null after each send-code response, whether it succeeded or failed.
     */
    public String pendingCode, pendingToken;
    //手机号
    @Autowired
    public String mobile;

    /**
     * 为 true 时标题显示“设置密码”
     */
    @Autowired
    public boolean isSetting;


    /**
     * 校验输入信息
     *
     * @return false 校验失败
     */
    private boolean checkInput() {
        // Checks run in order and stop at the first failure, so tv_pwd_tips shows one message at a
        // time: phone, code, length, match, then format.
        if (Judge.isEmpty(et_phone.getTextWithoutBlanks())) {
            tv_pwd_tips.setText("手机号不得为空");
            return false;
        } else if (!Judge.isMobileValid(et_phone.getTextWithoutBlanks())) {
            tv_pwd_tips.setText("请输入正确的手机号");
            return false;
        } else if (Judge.isEmpty(et_code.getTextWithoutBlanks())) {
            tv_pwd_tips.setText("验证码不得为空");
            return false;
        } else if (et_pwd.getText().toString().length() < 8) {
            tv_pwd_tips.setText("密码不得少于8位");
            return false;
        } else if (et_pwd.getText().toString().length() > 16 || et_pwd_again.getText().toString().length() > 16) {
            tv_pwd_tips.setText("密码不得超过16位");
            return false;
        } else if (!et_pwd.getText().toString().equals(et_pwd_again.getText().toString())) {
            tv_pwd_tips.setText("两次输入密码不一致");
            return false;
        } else if (!Judge.isValidPwd(et_pwd.getText().toString())) {
            // Only reached when both entries match and are 8 to 16 characters long, so
            // Judge.isValidPwd decides only the character mix.
            tv_pwd_tips.setText("必须包含大小写字母和数字的组合，不能使用特殊字符，长度在 8-16 之间");
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_setting_pwd;
    }

    @Override
    public AccountPresenter getPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    public void onPre() {
        XStatusBar.setDarkStatusIcon(this, true);
    }

    @Override
    public void initView() {
        // The layout's own title is kept unless the route asked for the set-password wording.
        if (isSetting) {
            TextView title = findViewById(R.id.tv_title);
            title.setText("设置密码");
        }
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd_again = findViewById(R.id.et_pwd_again);
        iv_close = findViewById(R.id.iv_back);
        bt_go = findViewById(R.id.bt_go);
        tv_pwd_tips = findViewById(R.id.tv_pwd_tips);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_code_tip = findViewById(R.id.tv_code_tip);
        ll_root_ChangePwd = findViewById(R.id.ll_root_change_pwd);
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_phone.getPaint().setAntiAlias(true);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        tv_phone.setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        ll_root_ChangePwd.setOnClickListener(this);
        bt_go.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        //edittext相关监听
        textWatcher = new InputWatcher();
        et_phone.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);
        et_pwd.addTextChangedListener(textWatcher);
        et_pwd_again.addTextChangedListener(textWatcher);
        et_phone.setOnFocusChangeListener(this);
        et_code.setOnFocusChangeListener(this);
        et_pwd.setOnFocusChangeListener(this);
        et_pwd_again.setOnFocusChangeListener(this);
        // A logged-in user's phone number is fixed. It comes from the routed mobile extra, or,
        // when that is empty, from loadAccount, whose reply arrives in onAccountLoaded or
        // onAccountError.
        if (UserManager.getInstance().isLogin()) {
            et_phone.setFocusable(false);
            et_phone.clearFocus();
            if (Judge.isEmpty(mobile)) {
                presenter.loadAccount();
                showProgressDialog();
            } else {
                et_phone.setText(mobile);
            }

        }

        //校验弹窗
        captchaDialog = new CaptchaDialog(this, verification -> {
            sendCode(verification);
            captchaDialog.dismissDialog();
        }, v ->
        {
            ClickTrackAgent.trackClick(v);
            tv_get_code.setEnabled(true);
        });

        // Tablets get a different bottom background image.
        if (XDeviceUtil.isTabletDevice(getContext()))
            findViewById(R.id.mark1).setBackgroundResource(R.mipmap.bottom_for_splash);
        else
            findViewById(R.id.mark1).setBackgroundResource(R.mipmap.bg_login_bottom);
    }

    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v);
        switch (v.getId()) {
            case R.id.bt_go://提交修改
                // The keyboard is hidden only after validation passes, so the error text stays in
                // view next to the fields on failure.
                if (checkInput()) {
                    KeyboardUtils2.hideActivityKeyboard(this);
                    presenter.resetPassword(et_phone.getTextWithoutBlanks(), et_pwd.getText().toString(), et_code.getText().toString());
                }
                break;
            case R.id.tv_get_code://发送验证码
                //点击验证码后重新初始化弹窗
                captchaDialog.resetFallback();
                sendCode(null);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_root_change_pwd:
                hintSoftInput(ll_root_ChangePwd);
                break;
        }
    }

    /**
     * to send code to verify
     */
    private void sendCode(Map<String, Object> verification) {
        // Overwrites the routed mobile with the field's text without blanks, so later requests use
        // what the user sees.
        mobile = et_phone.getTextWithoutBlanks();
        if (Judge.isMobileValid(mobile)) {
            showProgressDialog();
            presenter.requestVerifyCode(mobile, verification);
        } else {
            tv_pwd_tips.setText("手机号不正确");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is released and the shared RxTimerUtil countdown is cancelled, so no tick
        // touches this screen's views after it is destroyed.
        if (!Judge.isEmpty(captchaDialog)) {
            captchaDialog.releaseDialog();
        }
        RxTimerUtil.getInstance().cancel();
        tv_get_code.setEnabled(true);
    }

    @Override
    public void onAccountLoaded(AccountBean data) {
        //获取个人信息
        et_phone.setText(data.getPhone());
        hideProgressDialog();
    }

    @Override
    public void onVerifyCodeError(String error, boolean judge) {
        hideProgressDialog();
        // The error text is always shown; only when judge is true is the captcha dialog asked to
        // retry.
        if (judge) {
            XToast.normal(error);
            captchaDialog.retryVerify();    //再次校验
        } else {
            XToast.normal(error);
        }
        pendingCode = null;
        pendingToken = null;
    }

    @Override
    public void onPasswordReset() {
        XToast.normal("修改成功");
        finish();
    }


    @Override
    public void onVerifyCodeSent(PhoneCodeBean data) {
        hideProgressDialog();
        // 60 ticks: with a one-second interval the button stays disabled for about a minute.
        startCountdown(60);
        XToast.normal("验证码已发送");
        pendingCode = null;
        pendingToken = null;
    }

    /**
     * 倒计时
     *
     * @param time 时间
     */
    public void startCountdown(int time) {
        // Flips rather than sets the flag. From true it becomes false and a countdown starts. From
        // false it becomes true and no timer starts.
        canSendCode = !canSendCode;
        if (!canSendCode) {
            tv_get_code.setEnabled(false);
            RxTimerUtil.getInstance().countDown(1000, time, i -> {
                // The label counts down from time - 1. With time 60, the tick with i 0 shows 59s
                // and the tick with i 59 restores the plain label.
                tv_get_code.setText("重新获取" + (time - i - 1) + "s");
                if (i == (time - 1)) {
                    canSendCode = true;
                    // At the end the button is re-enabled only if the current phone text is still
                    // a valid number.
                    if (Judge.isMobileValid(et_phone.getTextWithoutBlanks())) {
                        tv_get_code.setEnabled(true);
                    }
                    tv_get_code.setText("重新获取");
                }
            });
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ClickTrackAgent.trackFocusChange(v, hasFocus);
        // ClearEditText fields also get the event so they can update their own focus behaviour,
        // because this listener replaces theirs.
        if (v instanceof ClearEditText) {
            ((ClearEditText) v).onFocusChange(v, hasFocus);
        }
        // Any focus change clears the last validation message.
        tv_pwd_tips.setText("");
    }

    public class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skipped during a countdown so an edit cannot re-enable the button early.
            if (canSendCode) {
                tv_get_code.setEnabled(!Judge.isEmpty(et_phone.getText().toString())
                        && Judge.isMobileValid(et_phone.getTextWithoutBlanks()));
            }
            // Enables submit only when the phone is valid, the code is non-empty and both
            // passwords have at least 8 non-space characters. Max length, matching and format are
            // left to checkInput.
            bt_go.setEnabled(!(Judge.isEmpty(et_phone.getText().toString())
                    || !Judge.isMobileValid(et_phone.getTextWithoutBlanks())
                    || Judge.isEmpty(et_code.getTextWithoutBlanks())
                    || Judge.isEmpty(et_pwd.getText().toString().replaceAll(" ", ""))
                    || Judge.isEmpty(et_pwd_again.getText().toString().replaceAll(" ", ""))
                    || et_pwd.getText().toString().replaceAll(" ", "").length() < 8
                    || et_pwd_again.getText().toString().replaceAll(" ", "").length() < 8));
        }
    }

    @Override
    public void onPasswordResetError(String message) {
        XToast.normal(message);
    }

    @Override
    public void onAccountError(String message) {
        hideProgressDialog();
        // A failed account load closes the screen, since a logged-in user cannot type the phone
        // number.
        XToast.normal("数据错误，请稍后重试");
        finish();
    }
}
