/*
 * Binds a phone number to the logged-in account, or replaces the bound one, after SMS
 * verification. A "get code" tap asks the presenter for an SMS code. A captcha result from
 * CaptchaDialog re-sends that request with the captcha map. Success starts a 60-tick countdown on
 * the button. Confirm validates phone, code and the two password fields, then submits all three.
 * The presenter reports back through showPhoneCode, showCodeError, onSubmitSuccess and
 * onSubmitError, each of which closes the progress dialog.
 */
package com.minobex.organ.newstandard.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syririx.xbase.common.UserCenterBean;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.RxTimerUtil;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.text.ClearEditText;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.login.bean.PhoneCodeBean;

import app.captcha.CaptchaDialog;
import app.presenter.PhoneCodePresenter;
import app.tracker.api.click.ClickTrackAgent;

@Route(path = "/app/mobile")
public class ChangeMobileActivity extends BaseActivity<PhoneCodePresenter> implements View.OnClickListener, PhoneCodePresenter.PhoneCodeView {

    public ClearEditText edLoginPhone;
    public EditText edLoginPhoneCode;
    public EditText edLoginPwd;
    public TextView edLoginPwdAgain;
    public TextView tv_login_get_phone_code;
    public CaptchaDialog countDownHelper;
    public ImageView backIcon;


    @Override
    public int getLayoutId() {
        return R.layout.login_activity_change_mobile;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the shared timer so countdown ticks stop updating this screen's views once it is
        // destroyed.
        RxTimerUtil.getInstance().cancel();
    }

    @Override
    public void onPre() {
        XStatusBar.setDarkStatusIcon(this, true);
        getWindow().setStatusBarColor(Color.parseColor("#FFD34B"));
    }

    /**
     * Does nothing when no user is logged in. Checks run in a fixed order and stop at the first
     * failure with a toast: phone empty, phone format, then, for submit only, code empty, password
     * empty, passwords unequal, password rule.
     */
    private void submitRequest(boolean phoneCode) {
        if (UserManager.getInstance().isLogin()) {
            if (Judge.isEmpty(edLoginPhone.getTextWithoutBlanks())) {
                XToast.normal("手机号不能为空");
                return;
            }
            if (!Judge.isMobileValid(edLoginPhone.getTextWithoutBlanks())) {
                XToast.normal("请输入正确的手机号码");
                return;
            }
            if (phoneCode) {
                showProgressDialog();
                // The first request carries no captcha map; a captcha-verified retry comes through
                // the CaptchaDialog callback below.
                presenter.requestPhoneCode(edLoginPhone.getTextWithoutBlanks(), null);
            } else {
                if (Judge.isEmpty(edLoginPhoneCode.getText().toString())) {
                    XToast.normal("验证码不能为空");
                    return;
                }
                if (Judge.isEmpty(edLoginPwd.getText().toString())) {
                    XToast.normal("密码不能为空");
                    return;
                }
                if (!TextUtils.equals(edLoginPwd.getText().toString(), edLoginPwdAgain.getText().toString())) {
                    XToast.normal("两次输入的密码不一致");
                    return;
                }
                if (!Judge.isValidPwd(edLoginPwd.getText().toString())) {
                    XToast.normal(getString(R.string.login_hint_pwd_hint));
                    return;
                }
                showProgressDialog();
                presenter.submitVerification(edLoginPhone.getTextWithoutBlanks(), edLoginPhoneCode.getText().toString(), edLoginPwd.getText().toString());
            }
        }
    }

    @Override
    public void initView() {
        backIcon = findViewById(R.id.iv_back);
        edLoginPhone = (ClearEditText) findViewById(R.id.edit_login_phone);
        edLoginPhoneCode = (EditText) findViewById(R.id.edit_login_phone_code);
        edLoginPwd = (EditText) findViewById(R.id.edit_login_new_pwd);
        edLoginPwdAgain = (TextView) findViewById(R.id.edit_login_new_pwd_again);
        tv_login_get_phone_code = (TextView) findViewById(R.id.tv_login_get_phone_code);
        tv_login_get_phone_code.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        // The first callback receives the captcha result map and re-requests the code with it, but
        // only if a phone number is still entered. The second restores the get-code button to its
        // enabled "重新获取" state.
        countDownHelper = new CaptchaDialog(this, map -> {
            // captcha passed: request the SMS code together with the captcha result
            if (!Judge.isEmpty(edLoginPhone.getTextWithoutBlanks())) {
                presenter.requestPhoneCode(edLoginPhone.getTextWithoutBlanks(), map);
            }
            countDownHelper.dismiss();
        }, v -> {
            ClickTrackAgent.trackClick(v);
            tv_login_get_phone_code.setText("重新获取");
            tv_login_get_phone_code.setEnabled(true);
            tv_login_get_phone_code.setClickable(true);
            tv_login_get_phone_code.setTextColor(Color.parseColor("#7263ff"));
        });
        // An empty stored phone means the account has none yet, so the title and button say bind
        // instead of change.
        if (Judge.isEmpty(UserManager.getInstance().getUserPhone())) {
            ((TextView) findViewById(R.id.tv_title)).setText("绑定手机号");
            ((TextView) findViewById(R.id.btn_confirm)).setText("确认绑定");
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText("更换手机号");
            ((TextView) findViewById(R.id.btn_confirm)).setText("确认更换");
        }

        findViewById(R.id.iv_back_setting).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            finish();
        });
    }

    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v);
        if (v.getId() == R.id.btn_confirm) {
            submitRequest(false);
        } else if (v.getId() == R.id.tv_login_get_phone_code) {
            // Resets the captcha dialog's fallback state before each new code request.
            countDownHelper.resetFallback();
            submitRequest(true);
        }
    }

    @Override
    public void showPhoneCode(PhoneCodeBean codeBean) {
        XToast.normal("验证码发送成功");
        hideProgressDialog();
        // Ticks every 1000 ms for 60 ticks. The label shows 60 - delta - 1 seconds, so delta 10
        // reads 49s. When delta reaches 59 the button is re-enabled and recolored.
        RxTimerUtil.getInstance().countDown(1000, 60, delta -> {
            tv_login_get_phone_code.setText("重新获取(" + (60 - delta - 1) + "s)");
            tv_login_get_phone_code.setTextColor(Color.parseColor("#999999"));
            tv_login_get_phone_code.setEnabled(false);
            tv_login_get_phone_code.setClickable(false);
            if (delta == 59) {
                tv_login_get_phone_code.setText("重新获取");
                tv_login_get_phone_code.setEnabled(true);
                tv_login_get_phone_code.setClickable(true);
                tv_login_get_phone_code.setTextColor(Color.parseColor("#7263ff"));
            }
        });
    }

    @Override
    public void showCodeError(String msg, boolean isServer) {
        hideProgressDialog();
        // Server-side failures ask the captcha dialog to run verification again; both branches
        // show the message.
        if (isServer) {
            countDownHelper.retryVerify();
            XToast.normal(msg);
        } else {
            XToast.normal(msg);
        }
    }

    @Override
    public PhoneCodePresenter getPresenter() {
        return new PhoneCodePresenter(this);
    }

    @Override
    public void onSubmitSuccess() {
        // The bind/change wording must be chosen before saveUserPhone below, or it would always
        // read as a change.
        XToast.normal(Judge.isEmpty(UserManager.getInstance().getUserPhone()) ? "绑定成功" : "更换成功");
        UserManager.getInstance().saveUserPhone(edLoginPhone.getTextWithoutBlanks());
        // Sets the bind flag in the stored user-center data only when it is not already set, then
        // saves it back.
        if (!UserManager.getInstance().getUserCenter().isBindPhoneFlag()) {
            UserCenterBean centerBean = UserManager.getInstance().getUserCenter();
            centerBean.setBindPhoneFlag(true);
            UserManager.getInstance().saveUserCenter(centerBean);
        }
        hideProgressDialog();
        finish();
    }

    @Override
    public void onSubmitError(String msg) {
        hideProgressDialog();
        XToast.normal(msg);
    }
}
