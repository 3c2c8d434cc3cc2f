/*
 * Shows and edits the eye-protection settings held by the EyeProtectionController singleton: a
 * protection switch, a level seek bar, a clock switch and a radio group of clock intervals.
 * initView binds the views, then initData copies the stored values into them and applies the
 * current level to this window. Only after that does initListener attach the handlers, so
 * restoring the stored state never triggers saves or timer calls. Each handler afterwards writes
 * its change back through the controller.
 */
package com.minobex.organ.newstandard.ui;

import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xbase.utils.EyeProtectionController;
import com.syririx.xwidget.XStatusBar;
import com.minobex.organ.newstandard.R;
import com.suke.widget.SwitchButton;

import app.tracker.api.click.ClickTrackAgent;

@Route(path = "/app/FLCareModeViewController")
public class EyeProtectionActivity extends BaseActivity {
    public SwitchButton eyeProtectSwitch;
    public SwitchButton clockSwitch;
    public SeekBar colorSeekBar;
    public RadioGroup clockGroup;

    /**
     * Step between clock options: the radio button at index i stands for (i + 1) * 15 minutes.
     */
    public static final int clockStepMinutes = 15;

    @Override
    public int getLayoutId() {
        return R.layout.activity_eye_protection;
    }

    @Override
    public void onPre() {
        XStatusBar.setDarkStatusIcon(this, true);
        getWindow().setStatusBarColor(Color.parseColor("#FFD34B"));
    }

    @Override
    public void initView() {
        colorSeekBar = findViewById(R.id.seek_color);
        eyeProtectSwitch = findViewById(R.id.sw_on_off);
        clockSwitch = findViewById(R.id.sw_clock_on_off);
        clockGroup = findViewById(R.id.rg_clock);

        initData();
        initListener();
    }

    private void initData() {
        findViewById(R.id.iv_back_setting).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            finish();
        });
        eyeProtectSwitch.setChecked(EyeProtectionController.getInstance().isEyeProtectOn());
        colorSeekBar.setProgress(EyeProtectionController.getInstance().getProtectionLevel());
        clockSwitch.setChecked(EyeProtectionController.getInstance().isClockOn());
        // A negative stored time is replaced by one step, so on a first visit the first button is
        // selected.
        if (EyeProtectionController.getInstance().getClockTime() < 0) {
            EyeProtectionController.getInstance().saveClockTime(clockStepMinutes);
        }
        // Maps stored minutes to a button index by integer division. For example, 45 gives 45 / 15
        // - 1 = 2, the third button, and 50 also gives 2. An index outside the group leaves every
        // button unchecked.
        int pos = EyeProtectionController.getInstance().getClockTime() / clockStepMinutes - 1;
        if (pos >= 0 && pos < clockGroup.getChildCount()) {
            ((RadioButton) clockGroup.getChildAt(pos)).setChecked(true);
        }
        // The saved level is applied only while protection is on; level 0 is applied when it is
        // off.
        EyeProtectionController.getInstance().setProtectionLevel(getWindow(), eyeProtectSwitch.isChecked() ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
    }


    private void initListener() {
        eyeProtectSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            EyeProtectionController.getInstance().saveEyeProtectOn(isChecked);
            // Switching off applies level 0 but keeps the saved level, so switching on again
            // re-applies the stored value.
            EyeProtectionController.getInstance().setProtectionLevel(getWindow(), isChecked ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
        });
        clockSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            EyeProtectionController.getInstance().saveClockOn(isChecked);
            if (isChecked) {
                EyeProtectionController.getInstance().startTimer();
            } else {
                EyeProtectionController.getInstance().cancleTimer();
            }
        });
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Dragging previews the level on the window only while protection is on. The value
                // is persisted in onStopTrackingTouch, not on every step, so a preview made while
                // protection is off is still saved.
                if (EyeProtectionController.getInstance().isEyeProtectOn()) {
                    EyeProtectionController.getInstance().setProtectionLevel(getWindow(), i);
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
        clockGroup.setOnCheckedChangeListener((group, checkedId) -> {
            ClickTrackAgent.trackCheckedChange(group, checkedId);
            RadioButton radioButton = findViewById(group.getCheckedRadioButtonId());
            // Turns the index back into minutes, the inverse of initData: index 2 saves (2 + 1) *
            // 15 = 45.
            int time = group.indexOfChild(radioButton);
            EyeProtectionController.getInstance().saveClockTime((time + 1) * clockStepMinutes);
            // startTimer is called again after the new time is saved, but only when the clock
            // switch is on.
            if (EyeProtectionController.getInstance().isClockOn()) {
                EyeProtectionController.getInstance().startTimer();
            }
        });
    }
}
