/*
 * Second step of account deletion: the user requests an SMS code, types it into the code view and
 * confirms. Clicks call AccountPresenter, and its results come back through the AccountView
 * callbacks below. A successful confirm posts the "writeOffSuccess" event that SettingActivity
 * listens for, deletes cached files, logs out and opens the login route.
 */
package com.minobex.organ.newstandard.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.event.XEvent;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xutilslib.RxTimerUtil;
import com.syririx.xutilslib.WeakRefRxTimer;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.text.VerificationCodeView;
import com.minobex.organ.newstandard.R;
import app.dialog.CacheUtils;
import app.presenter.AccountPresenter;

import app.tracker.api.click.ClickTrackAgent;

@Route(path = "/app/verify")
public class LogoutVerifyActivity extends BaseActivity<AccountPresenter> implements View.OnClickListener, AccountPresenter.AccountView {
    /**
     * Filled by the generated ARouter injector from the "mobile" extra; it is shown with a +86
     * prefix and sent with the code on confirm.
     */
    @Autowired(name = "mobile")
    public String mobileNumber;

    public TextView ensureView;

    public TextView sendCodeView;

    public VerificationCodeView codeView;

    public TextView mobileText;

    /**
     * Holds the last complete code captured by allComplete, and stays null until the code view
     * first reports completion.
     */
    public String inputCode;

    @Override
    public AccountPresenter getPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    public void initView() {

        findViewById(R.id.iv_back_logout_verify).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            finish();
        });
        mobileText = (TextView) findViewById(R.id.tv_mobile_logout_verify);

        mobileText.setText("+86 " + mobileNumber);

        sendCodeView = findViewById(R.id.tv_send_num_logout_verify);

        sendCodeView.setOnClickListener(this);

        ensureView = findViewById(R.id.tv_ensure_logout_verify);

        ensureView.setOnClickListener(this);

        codeView = findViewById(R.id.vcv_logout_verify);

        // Each length change disables confirm; allComplete enables it again and copies the typed
        // code into inputCode.
        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void allComplete() {
                ensureView.setEnabled(true);
                inputCode = codeView.getInputContent();
            }

            @Override
            public void contentLength(int length, String allText) {
                super.contentLength(length, allText);
                ensureView.setEnabled(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v);
        int id = v.getId();
        if (id == R.id.tv_send_num_logout_verify) {
            showProgressDialog();
            presenter.deactivate();
        } else if (id == R.id.tv_ensure_logout_verify) {
            presenter.changePassword(inputCode, mobileNumber);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_logout_verify;
    }

    @Override
    public void onPre() {
        XStatusBar.setDarkStatusIcon(this, true);
    }

    @Override
    public void onDeactivateSuccess() {
        startCountDown();
        XToast.success("短信验证码发送成功");
    }

    @Override
    public void onDeactivateError(String msg) {
        // Leaves the send button clickable so the user can retry; no countdown starts on failure.
        sendCodeView.setEnabled(true);
        XToast.error("短信验证码发送失败，请重试!");
    }

    @Override
    public void onChangePasswordSuccess() {
        // The event string must match SettingActivity's EVENT_WRITE_OFF so that screen finishes
        // itself. Cache and session are cleared before the login route opens and this screen
        // finishes.
        XEvent.post("writeOffSuccess", "");
        clearCache();
        XToast.success("注销成功");
        UserManager.getInstance().logout();
        ARouter.getInstance().build("/app/login").navigation();
        finish();
    }

    @Override
    public void onChangePasswordError(String msg) {
        XToast.error(msg);
    }

    /**
     * Disables resend while the countdown runs. countDown(1000, 60, ...) calls next with a tick
     * count and the label shows 60 minus it, so tick 15 shows 45 s. Tick 59 enables the button
     * again with the plain resend text; the timer is tied to this activity through WeakRefRxTimer.
     */
    private void startCountDown() {
        sendCodeView.setEnabled(false);
        RxTimerUtil.getInstance().countDown(1000, 60, new WeakRefRxTimer(this) {
            @Override
            public void next(long number) {
                sendCodeView.setText("重新获取（" + (60 - number) + " s）");

                if (number == 59) {
                    sendCodeView.setEnabled(true);
                    sendCodeView.setText("重新获取");
                }
            }
        });
    }

    /**
     * Removes the examplepub/newstandard folder under the external cache dir, and
     * CacheUtils.getCachePath's folder when that path is non-empty; SettingActivity clears the
     * same two places.
     */
    private void clearCache(){
        CacheUtils.deleteDir(getExternalCacheDir() + "/examplepub/newstandard");
        if (!TextUtils.isEmpty(CacheUtils.getCachePath(this))) {
            CacheUtils.deleteDir(CacheUtils.getCachePath(this));
        }
    }
}
