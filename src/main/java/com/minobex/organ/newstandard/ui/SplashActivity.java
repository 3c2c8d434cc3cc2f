/*
 * Runs the launch screen. On a first open it leads the user through up to three dialogs and stores
 * the accepted answers in SPUtils under HostConfig.PRIVACY_KEY and TEEN_KEY, then asks
 * UpdateManager for a version check. When the check reports no new version, an error or a user
 * cancel, updateChecked is set and a timer fires SplashTimerCallback. That callback routes to main
 * if the user is logged in and to login otherwise. Declining in the first or third dialog exits
 * the app.
 */
package com.minobex.organ.newstandard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xbase.mvp.utils.XActivityStack;
import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xutilslib.RxTimerUtil;
import com.syririx.xutilslib.XDeviceUtil;
import com.minobex.organ.newstandard.App;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.base.update.UpdateManager;

import app.network.HostConfig;
import app.dialog.DialogFactory;
import app.core.lib.common.sdk.init.SdkInitializer;
import app.tracker.api.click.ClickTrackAgent;

import java.lang.ref.WeakReference;

@Route(path = "/app/splash")
public class SplashActivity extends BaseActivity{
    /**
     * Reassigned by each show method just before show(). The click lambdas read this field when
     * tapped, so they dismiss the dialog built in that same method.
     */
    public CommonDialog dialog;
    /**
     * Set only from the update callbacks; startSplashTimer does nothing while it is false.
     */
    public boolean updateChecked;

    @Override
    public void onPre() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // If activities already sit beneath this one and the intent is a launcher MAIN intent, the
        // app is already running, so this copy finishes instead of repeating the dialogs and the
        // update check.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (
                    //如果intent包含了LAUNCHER
                    intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                            //并且action是Main
                            Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }
        }


        // SPUtils returns the default 0 when a key is absent. For example, PRIVACY_KEY saved with
        // TEEN_KEY still 0 opens showPrivacyDialog directly, skipping the first dialog.
        if (SPUtils.get(HostConfig.PRIVACY_KEY, 0) == 0) {
            showAgreementDialog();
        } else {
            if (SPUtils.get(HostConfig.TEEN_KEY, 0) == 0) {
                showPrivacyDialog();
            } else {
                checkForUpdate();
            }
        }
        // Only the background of mark1 depends on whether the device is a tablet.
        if (XDeviceUtil.isTabletDevice(getContext())) {
            View mark = findViewById(R.id.mark1);
            mark.setBackgroundResource(R.mipmap.bottom_for_splash);
        } else {
            View mark = findViewById(R.id.mark1);
            mark.setBackgroundResource(R.mipmap.bg_login_bottom);
        }
    }


    private void showAgreementDialog() {
        // Accepting saves privacyVersion under PRIVACY_KEY, and only then initializes
        // SdkInitializer before the next dialog. Declining exits with nothing saved.
        dialog = DialogFactory.createPrivacyDialog(getContext(), v -> {
            ClickTrackAgent.trackClick(v);
            dialog.dismiss();
            SPUtils.save(HostConfig.PRIVACY_KEY, HostConfig.privacyVersion);
            SdkInitializer.getInstance().init(App.getInstance());
            showPrivacyDialog();
        }, v -> {
            ClickTrackAgent.trackClick(v);
            dialog.dismiss();
            XActivityStack.getInstance().appExit();
        });
        dialog.show();
    }




    private void showPrivacyDialog() {
        // The first button goes on to showUpdateNoticeDialog without saving. The second saves
        // TEEN_KEY and goes straight to the update check, so this dialog is skipped on later
        // launches.
        dialog = DialogFactory.createTeenOldDialog(getContext(), v -> {
            ClickTrackAgent.trackClick(v);
            dialog.dismiss();
            showUpdateNoticeDialog();
        }, v -> {
            ClickTrackAgent.trackClick(v);
            SPUtils.save(HostConfig.TEEN_KEY, HostConfig.privacyVersion);
            dialog.dismiss();
            checkForUpdate();
        });
        dialog.show();
    }

    private void showUpdateNoticeDialog() {
        // Saving TEEN_KEY here also keeps the second and third dialogs from returning on later
        // launches; the other button exits the app.
        dialog = DialogFactory.createTeenModeDialog(getContext(), v -> {
            ClickTrackAgent.trackClick(v);
            SPUtils.save(HostConfig.TEEN_KEY, HostConfig.privacyVersion);
            dialog.dismiss();
            checkForUpdate();
        }, v -> {
            ClickTrackAgent.trackClick(v);
            dialog.dismiss();
            XActivityStack.getInstance().appExit();
        });
        dialog.show();
    }

    /**
     * Each of the three overridden outcomes calls its super method first, then marks the check
     * done and starts the timer. In this class, only these outcomes lead on to navigation.
     */
    private void checkForUpdate() {
        UpdateManager.check(new UpdateManager.OnUpdateCallBack() {
            @Override
            public void noNewVersion() {
                super.noNewVersion();
                updateChecked = true;
                startSplashTimer();
            }

            @Override
            public void checkError() {
                super.checkError();
                updateChecked = true;
                startSplashTimer();
            }

            @Override
            public void userCancel() {
                super.userCancel();
                updateChecked = true;
                startSplashTimer();
            }
        });
    }


    /**
     * 启动页做成计时完成
     */
    private void startSplashTimer() {
        if (updateChecked) {
            RxTimerUtil.getInstance().timer(
                    500
                    ,
                    new SplashTimerCallback(this)
            );
        }
    }

    /**
     * Static, with a weak reference, so a pending timer does not hold the activity. If the
     * activity has been collected, doNext does nothing.
     */
    public static class SplashTimerCallback implements RxTimerUtil.IRxNext {
        public WeakReference<SplashActivity> activityRef;

        public SplashTimerCallback(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void doNext(long number) {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                activity.navigateToHome();
            }
        }
    }

    private void navigateToHome() {
        if (UserManager.getInstance().isLogin()) {
            ARouter.getInstance().build("/app/main").navigation();
        } else {
            ARouter.getInstance().build("/app/login").navigation();
        }
        // Removes the splash from the back stack, so Back from main or login does not return here.
        finish();
    }
}
