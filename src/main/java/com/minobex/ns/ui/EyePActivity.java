/*
 * Settings screen for eye protection. It loads the saved on/off state, protection level and timer
 * settings from EyeProtectionController into two switches, a seek bar and a radio group, then
 * writes each user change back and applies the level to this window. onCreate binds the views
 * before initData and initListener use them, and initData runs before any listener is attached, so
 * its setChecked and setProgress calls save nothing and start no timer.
 */
package com.minobex.ns.ui;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.syririx.xbase.utils.EyeProtectionController;
import com.syririx.xwidget.XActionBar;
import com.syririx.xwidget.XStatusBar;
import com.minobex.sdkns.R;
import com.suke.widget.SwitchButton;

import app.tracker.api.click.ClickTrackAgent;

public class EyePActivity extends AppCompatActivity {

    public RadioGroup rgClock;
    public SeekBar seekBar;
    public SwitchButton eyeSwitch;
    public SwitchButton clockSwitch;
    /**
     * Serves both as the default timer length in minutes and as the step between radio buttons, so
     * button i stands for (i + 1) * 15 minutes.
     */
    public static final int FIRST_TIME = 15;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window gets no action bar; the layout's
        // XActionBar supplies the title and the back click.
        setTheme(R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye);
        XStatusBar.setDarkStatusIcon(this,true);
        seekBar = findViewById(R.id.seek_color);
        eyeSwitch = findViewById(R.id.sw_on_off);
        clockSwitch = findViewById(R.id.sw_clock_on_off);
        rgClock = findViewById(R.id.rg_clock);
        initData();
        initListener();
    }

    private void initData() {
        XActionBar xab = findViewById(R.id.xab);
        xab.setTitle("护眼模式");
        xab.setLeftImageClick((view) -> {
            finish();
        });
        eyeSwitch.setChecked(EyeProtectionController.getInstance().isEyeProtectOn());
        seekBar.setProgress(EyeProtectionController.getInstance().getProtectionLevel());
        clockSwitch.setChecked(EyeProtectionController.getInstance().isClockOn());
        // 如果没定时过，则默认15分钟
        if (EyeProtectionController.getInstance().getClockTime() < 0) {
            EyeProtectionController.getInstance().saveClockTime(FIRST_TIME);
        }
        // Maps saved minutes to a button index: 15 gives 0 and 45 gives 2, while 40 rounds down to
        // 1. An index outside the group leaves every button unchecked.
        int radioIndex = (EyeProtectionController.getInstance().getClockTime() / FIRST_TIME) - 1;
        if (radioIndex >= 0 && radioIndex < rgClock.getChildCount()) {
            RadioButton button = (RadioButton) rgClock.getChildAt(radioIndex);
            button.setChecked(true);
        }
        // The saved level is applied only when the switch is on; otherwise level 0 is applied.
        EyeProtectionController.getInstance()
                .setProtectionLevel(getWindow(), eyeSwitch.isChecked() ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
    }

    private void initListener() {
        eyeSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            EyeProtectionController.getInstance().saveEyeProtectOn(isChecked);
            EyeProtectionController.getInstance()
                    .setProtectionLevel(getWindow(), isChecked ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
        });
        clockSwitch.setOnCheckedChangeListener((view, b) -> {
            EyeProtectionController.getInstance().saveClockOn(b);
            if (b) { //如果设置定时护眼，则设置定时器
                EyeProtectionController.getInstance().startTimer();
            } else {// 取消定时器
                EyeProtectionController.getInstance().cancleTimer();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging previews the level on the window only while protection is on, but the
                // value is saved just once, when tracking stops.
                if (EyeProtectionController.getInstance().isEyeProtectOn()) {
                    EyeProtectionController.getInstance().setProtectionLevel(getWindow(), progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ClickTrackAgent.trackSeekBarStop(seekBar);
                EyeProtectionController.getInstance().saveProtectionLevel(seekBar.getProgress());
            }
        });

        rgClock.setOnCheckedChangeListener((radioGroup, id) -> {
            RadioButton button = findViewById(radioGroup.getCheckedRadioButtonId());
            int index = radioGroup.indexOfChild(button);
            // This is the inverse of the mapping in initData: the third button saves 45.
            EyeProtectionController.getInstance().saveClockTime((index + 1) * FIRST_TIME);
            // When the timer switch is on, startTimer is called again after the new time is saved.
            if (EyeProtectionController.getInstance().isClockOn()) {
                EyeProtectionController.getInstance().startTimer();
            }
        });
    }
}
