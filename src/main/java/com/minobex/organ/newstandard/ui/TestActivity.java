/*
 * Lets the user pick the host stage, TEST, STAGING or RELEASE, through three switches that act as
 * a one-of-three choice. refreshSwitches mirrors HostConfig.getHostStage() onto the switches and
 * highlights the matching label. Each switch listener saves its stage, refreshes, then logs the
 * user out and exits the app with its process. Switching off the active switch is reverted with a
 * warning, so the current stage cannot be cleared directly.
 */
package com.minobex.organ.newstandard.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xbase.mvp.utils.XActivityStack;
import com.syririx.xwidget.XActionBar;
import com.syririx.xwidget.XToast;
import com.minobex.organ.newstandard.R;

import app.network.HostConfig;
import app.adapter.TestAdapter;
import com.blankj.utilcode.util.ColorUtils;
import app.tracker.api.click.ClickTrackAgent;

@Route(path = "/app/test")
public class TestActivity extends BaseActivity {
    /**
     * Assigned in initView; refreshSwitches and the listeners use them, so they must be set before
     * refreshSwitches first runs.
     */
    public Switch testSwitch;
    public Switch preSwitch;
    public Switch releaseSwitch;
    public TestAdapter presenter;
    public XActionBar actionBar;

    @Override
    public void onPre() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    public void initView() {

        actionBar = findViewById(R.id.xab);
        actionBar.setTitle("测试快捷方式");
        actionBar.getLeftImageView().setVisibility(View.GONE);

        testSwitch = findViewById(R.id.user_test);
        preSwitch = findViewById(R.id.user_pre);
        releaseSwitch = findViewById(R.id.user_release);

        // Called before any listener is attached, so setting the initial checked states here
        // causes no stage change or logout.
        refreshSwitches();
        testSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTrackAgent.trackCheckedChange(buttonView, isChecked);
                // Turning this on selects TEST. refreshSwitches then unchecks the other two while
                // their listeners are attached. They get isChecked false, but the stage is no
                // longer theirs, so their else branch does nothing.
                if (isChecked) {
                    HostConfig.setHostStage("TEST");
                    refreshSwitches();
                    logoutAndRestart();
                } else if ("TEST".equals(HostConfig.getHostStage())) {
                    // Detaching before re-checking stops setChecked(true) from calling back into
                    // this method. Without that, the stage would be set again and the user logged
                    // out. The listener is then reattached.
                    testSwitch.setOnCheckedChangeListener(null);
                    testSwitch.setChecked(true);
                    testSwitch.setOnCheckedChangeListener(this);
                    XToast.warning("请通过打开另一个环境切换");
                }
            }
        });

        // Same pattern as the TEST switch, for STAGING.
        preSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTrackAgent.trackCheckedChange(buttonView, isChecked);
                if (isChecked) {
                    HostConfig.setHostStage("STAGING");
                    refreshSwitches();
                    logoutAndRestart();
                } else if ("STAGING".equals(HostConfig.getHostStage())) {
                    preSwitch.setOnCheckedChangeListener(null);
                    preSwitch.setChecked(true);
                    preSwitch.setOnCheckedChangeListener(this);
                    XToast.warning("请通过打开另一个环境切换");
                }
            }
        });

        // Same pattern for RELEASE.
        releaseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTrackAgent.trackCheckedChange(buttonView, isChecked);
                if (isChecked) {
                    HostConfig.setHostStage("RELEASE");
                    refreshSwitches();
                    logoutAndRestart();
                } else if ("RELEASE".equals(HostConfig.getHostStage())) {
                    releaseSwitch.setOnCheckedChangeListener(null);
                    releaseSwitch.setChecked(true);
                    releaseSwitch.setOnCheckedChangeListener(this);
                    XToast.warning("请通过打开另一个环境切换");
                }
            }
        });
    }


    /**
     * Runs after setHostStage, so the new stage is already saved when the user is logged out and
     * the app and its process exit.
     */
    private void logoutAndRestart() {
        XToast.warning("稍后请重新登陆");
        UserManager.getInstance().logout();
        XActivityStack.getInstance().appExitWithProcess();
    }

    /**
     * The active label gets color_7263FF and the others gray_hint. A stage outside these three
     * matches no case and leaves labels and switches unchanged.
     */
    private void refreshSwitches() {
        switch (HostConfig.getHostStage()) {
            case "TEST":
                ((TextView) findViewById(R.id.tv_test)).setTextColor(ColorUtils.getColor(R.color.color_7263FF));
                ((TextView) findViewById(R.id.tv_pre)).setTextColor(ColorUtils.getColor(R.color.gray_hint));
                ((TextView) findViewById(R.id.tv_release)).setTextColor(ColorUtils.getColor(R.color.gray_hint));
                testSwitch.setChecked(true);
                preSwitch.setChecked(false);
                releaseSwitch.setChecked(false);
                break;
            case "STAGING":
                ((TextView) findViewById(R.id.tv_test)).setTextColor(ColorUtils.getColor(R.color.gray_hint));
                ((TextView) findViewById(R.id.tv_pre)).setTextColor(ColorUtils.getColor(R.color.color_7263FF));
                ((TextView) findViewById(R.id.tv_release)).setTextColor(ColorUtils.getColor(R.color.gray_hint));
                testSwitch.setChecked(false);
                preSwitch.setChecked(true);
                releaseSwitch.setChecked(false);
                break;
            case "RELEASE":
                ((TextView) findViewById(R.id.tv_test)).setTextColor(ColorUtils.getColor(R.color.gray_hint));
                ((TextView) findViewById(R.id.tv_pre)).setTextColor(ColorUtils.getColor(R.color.gray_hint));
                ((TextView) findViewById(R.id.tv_release)).setTextColor(ColorUtils.getColor(R.color.color_7263FF));
                testSwitch.setChecked(false);
                preSwitch.setChecked(false);
                releaseSwitch.setChecked(true);
                break;
        }
    }
}
