/*
 * Login screen that signs a user in either with phone and password or by requesting an SMS code,
 * and saves the chosen mode in SPUtils. initView wires the views, text watcher, input filter and
 * agreement links, then restores the saved mode. The main button goes through submitLogin, which
 * checks the input and the agreement box before calling SsoLoginPresenter. Each presenter callback
 * hides the progress dialog and clears extraParams, the captcha result that CaptchaDialog hands
 * back to resubmit. Success, whether from the presenter or from the code page via
 * onActivityResult, ends in saveUserAndNavigate, which stores the user and opens the main route.
 */
package com.minobex.organ.newstandard.login.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alnora.unitest.UniTest;
import com.alnora.unitest.model.UniTestUserInfo;
import com.syririx.xbase.common.UserInfo;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.event.XEvent;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xbase.mvp.utils.StatisticsEventManager;
import com.syririx.xbase.mvp.utils.XActivityStack;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.XDeviceUtil;
import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xwidget.text.ClearEditText;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.login.bean.PhoneCodeBean;

import app.network.HostConfig;
import app.network.PageUrls;
import app.captcha.CaptchaDialog;
import login.presenter.SsoLoginPresenter;
import app.util.KeyboardUtils2;
import app.tracker.api.click.ClickTrackAgent;

import org.greenrobot.eventbus.Subscribe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/login")
public class LoginActivity extends BaseActivity<SsoLoginPresenter> implements SsoLoginPresenter.SsoLoginView, View.OnFocusChangeListener {
    /**
     * Milliseconds within which a second back press exits the app.
     */
    public static final int DOUBLE_BACK_INTERVAL = 2000;
    public ClearEditText etPhone, etPwd;
    public TextView btGo, tvForget, tvChangeType, tvPhoneTip, tvProtocol, tvCountryCode;
    public View llPwd;
    public ImageView ivProtocol;
    public CommonDialog commonDialog;
    /**
     * Time of the last back press that showed the exit toast. It is 0 until the first press, so
     * the first press always shows the toast.
     */
    public long lastBackPressTime;
    /**
     * Agreement checkbox state. Only the icon's click listener flips it, and submitLogin refuses
     * to send anything while it is false.
     */
    public boolean protocolChecked = false;
    public CaptchaDialog captchaHelper;
    /**
     * Parameters returned by the captcha dialog and passed with the next presenter request. They
     * are cleared after every presenter callback, on a mode change and in onResume, so each result
     * is used for at most one request.
     */
    public Map<String, Object> extraParams;
    @Autowired(name = "message")
    public String message = "";
    /**
     * Strips the listed ASCII and full-width punctuation and spaces from each inserted chunk. For
     * example, typing or pasting "(138) 0000" gives "1380000". Returning null tells the framework
     * to keep the chunk as typed.
     */
    public InputFilter phoneInputFilter = (source, start, end, dest, dstart, dend) -> {
        String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？ ]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(source.toString());
        // The pattern is matched first, so clean input takes the null branch and is accepted as
        // is.
        if (m.find()) {
            String numRegex1 = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？ ]";
            return source.toString().replaceAll(numRegex1, "");
        } else {
            return null;
        }
    };
    /**
     * Sends taps on the mode switch, the forget link and the main button through
     * OnMultiClickListener to onClick.
     */
    public OnMultiClickListener clickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            LoginActivity.this.onClick(v);
        }
    };
    public boolean firstShow = true;

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_login;
    }

    /**
     * SOURCE retention means the annotation only marks int parameters for tools. At runtime the
     * mode is a plain int: 0 for password, 1 for SMS code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginTypeDef {
        int TYPE_PWD = 0;
        int TYPE_PHONE = 1;
    }

    /**
     * Starts as TYPE_PHONE. When initView restores a saved 1, setLoginType returns at its equality
     * check, and the views keep the states the layout gave them.
     */
    public int loginType = LoginTypeDef.TYPE_PHONE;

    /**
     * Does nothing when the mode is unchanged. Otherwise it saves the mode, clears the tip and
     * password, drops captcha params, and swaps the button text, password row, forget link,
     * country code and quick row. Only the switch to code mode empties the phone box and limits it
     * to digits; password mode allows plain text input.
     */
    private void setLoginType(@LoginTypeDef int type) {
        if (loginType == type) return;
        loginType = type;
        // Saved so the next launch opens in the same mode. initView reads it with a default of 0,
        // so a missing key means password mode.
        SPUtils.save("loginType", loginType);
        tvPhoneTip.setText("");
        switch (type) {
            case LoginTypeDef.TYPE_PWD:
                etPhone.setHint("请输入手机号");
                btGo.setText(R.string.login_bt);
                llPwd.setVisibility(View.VISIBLE);
                tvChangeType.setVisibility(View.VISIBLE);
                tvChangeType.setText(R.string.login_label_type_code);

                tvForget.setVisibility(View.VISIBLE);
                tvCountryCode.setVisibility(View.GONE);
                findViewById(R.id.tv_quick).setVisibility(View.GONE);
                etPhone.setInputType(InputType.TYPE_CLASS_TEXT);


                break;
            case LoginTypeDef.TYPE_PHONE:
                btGo.setText(R.string.login_bt_get_code);
                llPwd.setVisibility(View.GONE);
                etPhone.setHint("请输入手机号");
                tvChangeType.setVisibility(View.VISIBLE);
                tvChangeType.setText(R.string.login_label_type_pwd);
                tvForget.setVisibility(View.GONE);
                tvCountryCode.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_quick).setVisibility(View.VISIBLE);
                etPhone.setText("");
                etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
        etPwd.setText("");
        // A captcha result belongs to the request it was made for, so it is not carried across a
        // mode switch.
        extraParams = null;
    }

    @Override
    public void onPre() {
        isRegisterEventBus = true;
        XStatusBar.setDarkStatusIcon(this, true);
    }

    @Override
    public void initView() {
        StatisticsEventManager.onEvent(getContext(), "view_login");
        llPwd = findViewById(R.id.ll_pwd);
        tvPhoneTip = findViewById(R.id.tv_phone_tip);
        etPhone = findViewById(R.id.et_phone);
        etPwd = findViewById(R.id.et_pwd);
        btGo = findViewById(R.id.bt_go);
        tvChangeType = findViewById(R.id.tv_change_type);
        tvForget = findViewById(R.id.tv_forget);
        ivProtocol = findViewById(R.id.id_iv_protocol);
        tvProtocol = findViewById(R.id.id_tv_protocol);
        tvCountryCode = findViewById(R.id.tv_86);


        // One watcher serves both boxes, so editing either one re-evaluates the button state for
        // the current mode.
        PhoneTextWatcher phoneTextWatcher = new PhoneTextWatcher();
        etPhone.addTextChangedListener(phoneTextWatcher);
        etPhone.setOnFocusChangeListener(this);
        etPwd.addTextChangedListener(phoneTextWatcher);
        etPwd.setOnFocusChangeListener(this);

        tvChangeType.setOnClickListener(clickListener);
        tvForget.setOnClickListener(clickListener);
        btGo.setOnClickListener(clickListener);
        // setFilters replaces the view's filter array, so only the punctuation filter applies to
        // the phone box.
        etPhone.setFilters(new InputFilter[]{phoneInputFilter});
        // Turning off long press removes long-press actions, such as the text selection menu, from
        // the password box.
        etPwd.setLongClickable(false);
        ivProtocol.setImageResource(protocolChecked ? R.mipmap.ic_protocol_selected : R.mipmap.ic_protocol_unselected);

        ivProtocol.setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            protocolChecked = !protocolChecked;
            ivProtocol.setImageResource(protocolChecked ? R.mipmap.ic_protocol_selected : R.mipmap.ic_protocol_unselected);
        });
        SpannableString spanString = buildProtocolText();
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setText(spanString);
        // A fully transparent highlight, so tapping a link shows no colored background.
        tvProtocol.setHighlightColor(0x00000000);
        // Prefills the number that submitLogin saved in code mode. Password logins save an empty
        // string, so the box is blank after those.
        etPhone.setText(SPUtils.get("saveExitPhoneNum", ""));

        if (!Judge.isEmpty(message)) {
            XToast.normal(message + "");
            message = "";
        }


        // The first callback stores the captcha params and calls submitLogin again, so the same
        // checks and presenter request run with extraParams set. The second callback only tracks
        // clicks.
        captchaHelper = new CaptchaDialog(this, params -> {
            extraParams = params;
            submitLogin();
        }, v -> ClickTrackAgent.trackClick(v));
        if (SPUtils.get("loginType", 0) == 0) {
            setLoginType(LoginTypeDef.TYPE_PWD);
        } else {
            setLoginType(LoginTypeDef.TYPE_PHONE);
        }
        findViewById(R.id.ll_register).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            ARouter.getInstance().build("/app/register").navigation();
        });

        if (XDeviceUtil.isTabletDevice(getContext())) {

            findViewById(R.id.mark1).setBackgroundResource(R.mipmap.bottom_for_splash);
        } else {
            findViewById(R.id.mark1).setBackgroundResource(R.mipmap.bg_login_bottom);
        }

        findViewById(R.id.iv).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            // The test route opens only in debug builds. Otherwise the tap is just tracked.
            if (HostConfig.isDebug) {
                ARouter.getInstance().build("/app/test").navigation();
            }
        });
    }

    /**
     * Picks the tablet or phone agreement text, then marks three clickable ranges, each orange
     * without underline and opening the h5 route with its page url. The offsets are fixed
     * character positions in those string resources: 5–13, 14–22, and then from 24 (23 on tablets)
     * to the end. Changing either string needs these numbers checked.
     */
    private SpannableString buildProtocolText() {
        SpannableString spanString;
        if (XDeviceUtil.isTabletDevice(getContext())) {
            String text = getString(R.string.login_protocol_alter_pad);
            spanString = new SpannableString(text);
        } else {
            String text = getString(R.string.login_protocol_alter);
            spanString = new SpannableString(text);
        }
        int endCount = spanString.length();
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ARouter.getInstance().build("/app/h5").withString("url", PageUrls.USER_AGREEMENT_URL).navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this.getContext(), R.color.color_ff7f00));
                ds.setUnderlineText(false);

            }
        };
        // Covers characters 5 through 12. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside the span.
        spanString.setSpan(clickableSpan1, 5, 5 + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ARouter.getInstance().build("/app/h5").withString("url", PageUrls.PRIVACY_AGREEMENT_URL).navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this.getContext(), R.color.color_ff7f00));
                ds.setUnderlineText(false);

            }
        };
        spanString.setSpan(clickableSpan2, 14, 14 + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSp3 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ARouter.getInstance().build("/app/h5").withString("url", "https://sso.example/sso/childProtection.html").navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this.getContext(), R.color.color_ff7f00));
                ds.setUnderlineText(false);

            }
        };
        // The last span always runs to the end of the text. It starts one character earlier on
        // tablets because the tablet string is laid out differently.
        spanString.setSpan(clickableSp3, XDeviceUtil.isTabletDevice(getContext()) ? 23 : 24, endCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!Judge.isEmpty(data)) {
            UserInfo userInfo = JSON.parseObject(data.getStringExtra("info"), UserInfo.class);
            saveUserAndNavigate(userInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // Exits only if the previous toast press was under 2000 ms ago. Example: a press at
        // t=10000 stores that time. A press at 11500 passes 10000+2000 > 11500 and exits. A press
        // at 12500 shows the toast again and restarts the window.
        if (lastBackPressTime + DOUBLE_BACK_INTERVAL > System.currentTimeMillis()) {
            {
                SPUtils.get("liveTime", 0L);
                super.onBackPressed();
                // After finishing this screen, appExit is called on XActivityStack so the app
                // closes rather than returning to an earlier screen.
                XActivityStack.getInstance().appExit();
            }
        } else {
            XToast.normal("再次点击退出程序");
            lastBackPressTime = System.currentTimeMillis();
        }
    }


    /**
     * Dispatches by view id. The mode switch moves to the other mode and logs the new one. The
     * main button calls resetFallback on the captcha helper before submitting.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_change_type) {
            // Password row visibility is used as the current mode; setLoginType keeps the two in
            // step.
            setLoginType(llPwd.getVisibility() == View.VISIBLE ? LoginTypeDef.TYPE_PHONE : LoginTypeDef.TYPE_PWD);
            if (loginType == LoginTypeDef.TYPE_PWD) {
                StatisticsEventManager.onEvent(getContext(), "click_account");
            } else {
                StatisticsEventManager.onEvent(getContext(), "click_verificationCode");
            }
        } else if (id == R.id.tv_forget) {
            StatisticsEventManager.onEvent(getContext(), "click_forgetpw");
            ARouter.getInstance().build("/app/pwd").navigation();
        } else if (id == R.id.bt_go) {
            captchaHelper.resetFallback();
            submitLogin();
        }

    }

    private boolean isPwdType() {
        return this.loginType == LoginTypeDef.TYPE_PWD;
    }

    private boolean isPhoneType() {
        return this.loginType == LoginTypeDef.TYPE_PHONE;
    }

    /**
     * Reads the number with blanks removed, writes the matching tip and returns false when it is
     * empty or fails isMobileValid.
     */
    private boolean isPhoneValid() {
        if (Judge.isEmpty(etPhone.getTextWithoutBlanks())) {
            tvPhoneTip.setText("手机号不得为空");
            return false;
        } else if (!Judge.isMobileValid(etPhone.getTextWithoutBlanks())) {
            tvPhoneTip.setText("请输入正确的手机号");
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!Judge.isEmpty(captchaHelper)) {
            captchaHelper.releaseDialog();
        }
    }

    /**
     * Passes the event on to the ClearEditText's own onFocusChange, then clears any error tip
     * whenever focus moves.
     */
    @Override
    public void onFocusChange(View v, boolean b) {
        ClickTrackAgent.trackFocusChange(v, b);
        if (v instanceof ClearEditText) {
            ClearEditText view = (ClearEditText) v;
            view.onFocusChange(v, b);
        }
        tvPhoneTip.setText("");
    }

    public class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * In code mode the button is enabled when the number is non-empty and passes isMobileValid
         * with blanks removed. Password mode also needs at least 6 password characters. Example: a
         * valid number with a 5-character password leaves the button disabled.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            if (isPhoneType()) {
                btGo.setEnabled((!Judge.isEmpty(etPhone.getText().toString()) && Judge.isMobileValid(etPhone.getTextWithoutBlanks())));
            } else if (isPwdType()) {
                btGo.setEnabled((!Judge.isEmpty(etPhone.getText().toString()) && Judge.isMobileValid(etPhone.getTextWithoutBlanks()) && etPwd.getText().toString().length() >= 6));
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //移除dialog
        hideProgressDialog();
        String message = intent.getStringExtra("message");
        if (!Judge.isEmpty(message)) {
            XToast.normal(message + "");
            this.message = "";
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReigsterReturn(XEvent event) {
        if (event.getType().equals("loginReturn")) {
            //切换到手机登录模式
            setLoginType(LoginTypeDef.TYPE_PHONE);
            etPhone.setText(event.getJson());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        extraParams = null;
        //关闭小悬浮
        XEvent.post("close_float", "");
    }


    /**
     * Shared by the presenter success path and onActivityResult. It stores the user, updates
     * UniTest with the id as a string when an instance exists, opens the main route with fade
     * animations and posts login_success.
     */
    public void saveUserAndNavigate(UserInfo userInfo) {
        UserManager.getInstance().saveUser(userInfo);
        // the oral evaluation asks its tokens for this user
        if (UniTest.getInstance() != null) {
            UniTest.getInstance().updateUserInfo(UniTestUserInfo.with(userInfo.getId() + ""));
        }
        ARouter.getInstance().build("/app/main").withTransition(R.anim.activity_enter_alpha_anim, R.anim.activity_exit_alpha_anim).navigation();
        XEvent.post("login_success", "");
    }

    /**
     * Checks run in order. An empty phone box shows a tip. An unchecked agreement hides the
     * keyboard and shows a toast. Code mode then requests a code and saves the typed number.
     * Password mode requires a non-empty password, clears the saved number and calls login. Both
     * paths pass extraParams, which is null unless the captcha callback set it, and show a
     * progress dialog that the presenter callbacks hide.
     */
    public void submitLogin() {
        if (Judge.isEmpty(etPhone.getText().toString())) {
            tvPhoneTip.setText("手机号不能为空");
            return;
        }
        if (!protocolChecked) {
            KeyboardUtils2.hideActivityKeyboard(this);
            XToast.normal("请勾选同意下方协议");
            return;
        }
        if (isPhoneType()) {
            presenter.requestVerifyCode(etPhone.getTextWithoutBlanks(), extraParams);
            // The number is saved as typed, blanks included, so initView restores exactly what the
            // user saw. The request uses the blank-free form.
            SPUtils.save("saveExitPhoneNum", etPhone.getText().toString());
            showProgressDialog();
            StatisticsEventManager.onEvent(getContext(), "click_msgCode_login");
        } else if (isPwdType()) {
            if (Judge.isEmpty(etPwd.getText().toString())) {
                tvPhoneTip.setText("密码不能为空");
                return;
            }
            SPUtils.save("saveExitPhoneNum", "");
            tvPhoneTip.setText("");
            KeyboardUtils2.hideActivityKeyboard(this);
            presenter.login(etPhone.getTextWithoutBlanks(), etPwd.getText().toString(), extraParams);
            showProgressDialog();
            StatisticsEventManager.onEvent(getContext(), "click_login");
        }
    }

    @Override
    public void onUserInfoLoaded(UserInfo userInfo) {
        extraParams = null;
        hideProgressDialog();
        saveUserAndNavigate(userInfo);
    }

    @Override
    public void onLoginError(String token, String errmsg, boolean reset) {
        extraParams = null;
        if (reset) {
            captchaHelper.retryVerify();
        }
        hideProgressDialog();
        XToast.normal(errmsg);
    }

    @Override
    public void onVerifyCodeError(String errmsg, boolean reset) {
        extraParams = null;
        hideProgressDialog();
        if (reset) {
            captchaHelper.retryVerify();
            XToast.normal(errmsg);
        } else XToast.normal(errmsg);
    }

    @Override
    public void onVerifyCodeSent(PhoneCodeBean bean) {
        extraParams = null;
        hideProgressDialog();
        if (isPhoneType()) {
            ARouter.getInstance().build("/app/sendMessage").withString("phone", etPhone.getText().toString()).navigation(this, 0);
        }
    }

    @Override
    public SsoLoginPresenter getPresenter() {
        return new SsoLoginPresenter(this);
    }
}
