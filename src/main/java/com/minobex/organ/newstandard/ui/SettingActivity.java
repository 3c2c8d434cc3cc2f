/*
 * Settings screen: shows the bound phone number and the cache size, and opens the phone, password,
 * account deletion, device, about and FAQ pages, most of them only when the network is available.
 * The phone comes from UserManager's cache, or from SensitivePresenter when it is missing or
 * unbound; showSensitive writes it back to UserManager and to the "saveExitPhoneNum" preference.
 * Exit and cache clearing go through confirm dialogs, and exit ends in onComplete, which logs out
 * and opens login. The screen also finishes itself when the account-deletion screen posts its
 * write-off event.
 */
package com.minobex.organ.newstandard.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syririx.xbase.common.Router;
import com.syririx.xbase.common.UserCenterBean;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.event.XEvent;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xbase.mvp.utils.StatisticsEventManager;
import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xbase.utils.XNetworkUtils;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.XToast;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.login.bean.AccountBean;
import app.dialog.CacheUtils;
import app.dialog.DialogFactory;
import app.presenter.SensitivePresenter;

import app.tracker.api.click.ClickTrackAgent;

import java.text.NumberFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/FLSMineSettingVC")
public class SettingActivity extends BaseActivity<SensitivePresenter> implements View.OnClickListener, SensitivePresenter.SensitiveView {
    public TextView cacheSizeText;
    public TextView exitButton;
    public ImageView backImage;
    public LinearLayout cleanCacheLayout;
    public LinearLayout aboutLayout;
    public LinearLayout questionLayout;
    public LinearLayout logoutLayout;
    public LinearLayout phoneNumberLayout;
    public LinearLayout changePhoneLayout;
    public LinearLayout deviceLayout;
    /**
     * The exit dialog is rebuilt on every exit click, while the clear-cache dialog is built once
     * and reused. onDestroy dismisses and drops both.
     */
    public CommonDialog exitDialog;
    public CommonDialog clearCacheDialog;
    public TextView mobileText;
    public TextView changeOrSetPwdText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public SensitivePresenter getPresenter() {
        return new SensitivePresenter(this);
    }

    @Override
    public void showSensitive(AccountBean sensitiveBean) {
        // The progress dialog is hidden before the early returns, so an empty bean or phone leaves
        // the screen unchanged but not blocked.
        hideProgressDialog();
        if (Judge.isEmpty(sensitiveBean)) {
            return;
        }
        if (Judge.isEmpty(sensitiveBean.getPhone())) {
            return;
        }
        //保存用户手机号
        UserManager.getInstance().saveUserPhone(sensitiveBean.getPhone());
        // Marking the user as bound stops onResume from showing the unset text and reloading on
        // later resumes.
        if (!UserManager.getInstance().getUserCenter().isBindPhoneFlag()) {
            UserCenterBean userStatus = UserManager.getInstance().getUserCenter();
            userStatus.setBindPhoneFlag(true);
            UserManager.getInstance().saveUserCenter(userStatus);
        }

        mobileText.setText(sensitiveBean.getPhone());
        SPUtils.save("saveExitPhoneNum", sensitiveBean.getPhone());
    }

    @Override
    public void showErrorMessage(String msg) {
        // Only ends the loading state; mobileText keeps whatever onResume or initView last set.
        hideProgressDialog();
    }

    @Override
    public void initView() {
        StatisticsEventManager.onEvent(getContext(), "view_setting");

        cacheSizeText = findViewById(R.id.tv_cache_size);
        exitButton = findViewById(R.id.bt_exit);
        exitButton.setOnClickListener(this);

        backImage = findViewById(R.id.iv_back_setting);
        backImage.setOnClickListener(this);

        cleanCacheLayout = findViewById(R.id.ll_clean_cache);
        cleanCacheLayout.setOnClickListener(this);

        aboutLayout = findViewById(R.id.ll_about);
        aboutLayout.setOnClickListener(this);

        logoutLayout = findViewById(R.id.ll_logout);
        logoutLayout.setOnClickListener(this);

        questionLayout = findViewById(R.id.ll_question);
        questionLayout.setOnClickListener(this);

        mobileText = findViewById(R.id.tv_mobile);

        phoneNumberLayout = findViewById(R.id.ll_phone_number);
        changePhoneLayout = findViewById(R.id.ll_change_phone_number);
        changeOrSetPwdText = findViewById(R.id.tv_change_or_set_pwd);

        phoneNumberLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);

        deviceLayout = findViewById(R.id.ll_device);
        deviceLayout.setOnClickListener(this);

        // Asks the presenter only when no phone is cached; onResume may also ask when the bind
        // flag is false.
        if (Judge.isEmpty(UserManager.getInstance().getUserPhone())) {
            presenter.loadSensitive();
        } else {
            mobileText.setText(UserManager.getInstance().getUserPhone());
        }


        // Adds up the sizes CacheUtils reports for the two folders that clearCache deletes,
        // counting the second only when getCachePath is non-empty. Example: 1.5 and 0.257 give
        // 1.757, which is formatted to 1.76 (at most two decimals, default locale) and shown as
        // 1.76M. If formatting throws, the raw double text is used.
        double fileSize = CacheUtils.getDirSize(getExternalCacheDir() + "/examplepub/newstandard", 3);
        if (!CacheUtils.getCachePath(this).equalsIgnoreCase("")) {
            double fileSize2 = CacheUtils.getDirSize(CacheUtils.getCachePath(this), 3);
            fileSize = fileSize + fileSize2;
        }
        String string = fileSize + "";
        try {
            NumberFormat ddf1 = NumberFormat.getNumberInstance();
            ddf1.setMaximumFractionDigits(2);
            string = ddf1.format(fileSize);
        } catch (Exception e) {
        }

        cacheSizeText.setText(string + "M");
    }

    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v);
        int i = v.getId();
        if (v.getId() == R.id.bt_exit) {
            // On confirm, an online user gets the progress dialog and presenter.loadStatus().
            // Offline, onComplete runs at once and logs out locally without a request.
            exitDialog = DialogFactory.createConfirmDialog(getContext(), "确定要退出吗？", "", "确定", "取消", new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    if (XNetworkUtils.isAvailable(getContext())) {
                        showProgressDialog();
                        presenter.loadStatus();
                    } else {
                        onComplete();
                    }
                    exitDialog.dismiss();
                }
            });
            exitDialog.show();
        } else if (i == R.id.ll_phone_number) {
            StatisticsEventManager.onEvent(getContext(), "click_phoneNum");
            // The phone, password, logout and device entries each check connectivity first and
            // otherwise show the same no-network toast.
            if (XNetworkUtils.isAvailable(getContext())) {
                ARouter.getInstance().build("/app/mobile").navigation(this);
            } else {
                XToast.error("该功能需要联网，当前无网络连接");
            }
        } else if (i == R.id.ll_change_phone_number) {
            StatisticsEventManager.onEvent(getContext(), "click_pw_setting");
            if (XNetworkUtils.isAvailable(getContext())) {
                ARouter.getInstance().build("/app/pwd").withBoolean("isSetting", true).navigation();
            } else {
                XToast.error("该功能需要联网，当前无网络连接");
            }
        } else if (i == R.id.iv_back_setting) {
            this.finish();
        } else if (i == R.id.ll_clean_cache) {
            StatisticsEventManager.onEvent(getContext(), "click_cache");
            if (clearCacheDialog == null) {
                clearCacheDialog = DialogFactory.createConfirmDialog(getContext(), "确认清除缓存吗？", "", "清除", "取消", new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        clearCache();
                        clearCacheDialog.dismiss();
                    }
                });
            }
            clearCacheDialog.show();
        } else if (i == R.id.ll_about) {
            StatisticsEventManager.onEvent(getContext(), "click_about");
            ARouter.getInstance().build("/app/about").navigation();
        } else if (i == R.id.ll_logout) {
            StatisticsEventManager.onEvent(getContext(), "click_signOut");
            if (XNetworkUtils.isAvailable(getContext())) {
                // Account deletion needs a saved phone, which is passed as the "mobile" extra;
                // without one, only a prompt to set the phone appears.
                if (!Judge.isEmpty(UserManager.getInstance().getUserPhone())) {
                    Router.route(ARouter.getInstance().build("/app/logout")
                            .withString("mobile", UserManager.getInstance().getUserPhone()));
                } else {
                    XToast.normal("请先设置手机号");
                }
            } else {
                XToast.error("该功能需要联网，当前无网络连接");
            }
        } else if (i == R.id.ll_device) {
            StatisticsEventManager.onEvent(getContext(), "click_devivce");
            if (XNetworkUtils.isAvailable(getContext())) {
                Router.route(ARouter.getInstance().build("/app/device"));
            } else {
                XToast.error("该功能需要联网，当前无网络连接");
            }
        } else if (i == R.id.ll_question) {
            StatisticsEventManager.onEvent(getContext(), "click_question");
            ARouter.getInstance().build("/app/question").navigation();
        }
    }

    /**
     * Deletes the external examplepub/newstandard cache folder, and the getCachePath folder when
     * that path is non-empty, and-ing the two results into flag. Afterwards the label is always
     * set to 0M and the success toast shown, whatever deleteDir returned.
     */
    private void clearCache() {
        showProgressDialog();
        boolean flag = CacheUtils.deleteDir(getExternalCacheDir() + "/examplepub/newstandard");
        if (TextUtils.isEmpty(CacheUtils.getCachePath(this))) {
            if (flag) {
                cacheSizeText.setText("");
            }
        } else {
            flag &= CacheUtils.deleteDir(CacheUtils.getCachePath(this));
            if (flag) {
                cacheSizeText.setText("");
            }
        }
        hideProgressDialog();
        cacheSizeText.setText("0M");
        XToast.normal("删除成功");
    }

    /**
     * Dismisses and clears both dialogs so neither outlives the activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (clearCacheDialog != null) {
            clearCacheDialog.dismiss();
            clearCacheDialog = null;
        }
    }

    /**
     * Must equal the event type LogoutVerifyActivity posts after a successful deletion;
     * writeOffEvent finishes this screen when it arrives.
     */
    private static final String EVENT_WRITE_OFF = "writeOffSuccess";

    @Override
    public void onPre() {
        // Set so writeOffEvent can receive XEvent posts; the status bar is then tinted a fixed
        // yellow.
        isRegisterEventBus = true;

        XStatusBar.setDarkStatusIcon(this, true);
        getWindow().setStatusBarColor(Color.parseColor("#FFD34B"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen. An unbound user sees the unset text and a fresh load
        // starts; for a bound user with a cached phone, the phone is shown and copied to
        // "saveExitPhoneNum" again.
        if (!UserManager.getInstance().getUserCenter().isBindPhoneFlag()) {
            mobileText.setText("未设置");
            presenter.loadSensitive();
        } else {
            if (!Judge.isEmpty(UserManager.getInstance().getUserPhone())) {
                mobileText.setText(UserManager.getInstance().getUserPhone());
                SPUtils.save("saveExitPhoneNum", UserManager.getInstance().getUserPhone());
            }
        }
    }

    @Override
    public void onComplete() {
        hideProgressDialog();
        UserManager.getInstance().logout();
        ARouter.getInstance().build("/app/login").navigation();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void writeOffEvent(XEvent event) {
        if (event.getType().equals(EVENT_WRITE_OFF)) {
            this.finish();
        }
    }

}
