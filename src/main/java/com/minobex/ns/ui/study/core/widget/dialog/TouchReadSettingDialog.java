/*
 * Shows the touch-reading settings dialog, keeps each setting in storage and tells the touch-learn
 * screen about every change by broadcast. onCreate picks a layout by channel, binds the views, and
 * sets up the eye-protection switch, the interval stepper and the cancel and guide buttons. It
 * then calls setSpeedBtn and setToggleBtn, which need those view fields to be bound first. The
 * interval is stored in SharedPreferences, speed and the two toggles in BaseAppContext, and eye
 * protection through EyeProtectionController. A page number passed in with setmPageNo goes out
 * with the border broadcast.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syririx.xbase.utils.EyeProtectionController;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.suke.widget.SwitchButton;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.SimpleToast;

import app.tracker.api.click.ClickTrackAgent;

public class TouchReadSettingDialog extends Dialog {
    /**
     * Key for the border switch in BaseAppContext; setToggleBtn reads it with a default of true,
     * so the switch starts on until the user turns it off.
     */
    public static final String KEY_TOUCH_BOLDER = "KEY_TOUCH_BOLDER";
    /**
     * Key for the translation switch in BaseAppContext; it is read with a default of false.
     */
    public static final String KEY_TRANS = "KEY_TRANS";
    public ImageButton addModuleSettingButton;
    public TextView intervalTimeTv;
    public ImageButton reduceModuleSettingButton;
    public RelativeLayout rlGuide;
    public SwitchButton tbBolder;
    public SwitchButton tbEye;
    public SwitchButton tbTrans;
    public TextView tvCancel;
    public TextView tvLevel01;
    public TextView tvLevel02;
    public TextView tvLevel03;
    public BaseFragment mFragment;
    /**
     * Sent as the "pageno" extra whenever the border switch changes, so a caller must set it
     * through setmPageNo before the dialog is used.
     */
    public String mPageNo = "";
    public Context mContext;

    /**
     * Only stores the arguments; the views are bound in onCreate, so every view field stays null
     * until the dialog is first shown.
     */
    public TouchReadSettingDialog(Context context, BaseFragment mFragment) {
        super(context);
        this.mContext = context;
        this.mFragment = mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView;
        // Both layouts must contain every id looked up below; a missing one leaves its field null,
        // and the first call on that field throws.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            mView = View.inflate(this.mContext, R.layout.dialog_touch_read_setting_new_kb_xbz_old, null);
        } else {
            mView = View.inflate(this.mContext, R.layout.dialog_touch_read_setting_new, null);
        }
        setContentView(mView);
        setCanceledOnTouchOutside(true);
        this.tvLevel01 = (TextView) mView.findViewById(R.id.tvLevel01);
        this.tvLevel02 = (TextView) mView.findViewById(R.id.tvLevel02);
        this.tvLevel03 = (TextView) mView.findViewById(R.id.tvLevel03);
        this.tbBolder = (SwitchButton) mView.findViewById(R.id.tb_show_touch_bolder);
        this.tbTrans = (SwitchButton) mView.findViewById(R.id.tb_show_trans);
        this.tvCancel = (TextView) mView.findViewById(R.id.btn_cancel);
        this.rlGuide = (RelativeLayout) mView.findViewById(R.id.rl_guide);


        this.tbEye = mView.findViewById(R.id.tb_show_touch_eye);

        // The state is set before the listener is attached, so setting it up does not save it
        // again or send a broadcast.
        if (EyeProtectionController.getInstance().isEyeProtectOn()) {
            this.tbEye.setChecked(true);
        } else {
            this.tbEye.setChecked(false);
        }
        this.tbEye.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                EyeProtectionController.getInstance().saveEyeProtectOn(isChecked);
                // The dialog's own window is filtered at once, at the saved level when on and at
                // level 0 when off; the broadcast lets the touch-learn screen update its own
                // window.
                EyeProtectionController.getInstance().setProtectionLevel(TouchReadSettingDialog.this.getWindow(), isChecked ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye");
                UIHelper.sendBroadcast(mContext, intent);
            }
        });

        this.intervalTimeTv = (TextView) mView.findViewById(R.id.tv_interval_time);
        this.reduceModuleSettingButton = (ImageButton) mView.findViewById(R.id.iv_setting_reduce);
        this.addModuleSettingButton = (ImageButton) mView.findViewById(R.id.iv_setting_add);
        // The label falls back to 0, as the button checks below do, so with no stored value it
        // reads "0S/10S" and the reduce button is disabled.
        this.intervalTimeTv.setText(Html.fromHtml(setStyle(SharedPreferencesUtils.getInt(this.mContext, "intervalmoduletime", 0) + "S", "/10S")));
        // The buttons are disabled at the ends of the 0 to 10 range; a stored value outside that
        // range leaves both enabled until a click fixes them.
        if (SharedPreferencesUtils.getInt(this.mContext, "intervalmoduletime", 0) == 0) {
            this.reduceModuleSettingButton.setEnabled(false);
        }
        if (SharedPreferencesUtils.getInt(this.mContext, "intervalmoduletime", 0) == 10) {
            this.addModuleSettingButton.setEnabled(false);
        }
        try {
            // A failure in the analytics call is caught and only logged, so it cannot stop the
            // dialog from being built.
            UniNseSDK.getInstance().dotDatalog(this.getContext(), "播放间隔时间", "课文点读","间隔时间：" + SharedPreferencesUtils.getInt(this.mContext, "intervalmoduletime", 1));
        } catch (Exception e) {
            Log.d("log_error",String.valueOf(e.getMessage()));
        }

        this.reduceModuleSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // The value is read from storage on every click, not from a field, so storage is
                // the only source of truth. For example, a stored 1 becomes 0: add is enabled,
                // reduce is disabled, 0 is saved and the label reads "0S/10S".
                int settingTime = SharedPreferencesUtils.getInt(TouchReadSettingDialog.this.mContext, "intervalmoduletime", 0);
                if (settingTime == 0) {
                    TouchReadSettingDialog.this.reduceModuleSettingButton.setEnabled(false);
                    return;
                } else if (settingTime > 0) {
                    settingTime--;
                    TouchReadSettingDialog.this.addModuleSettingButton.setEnabled(true);
                    if (settingTime == 0) {
                        TouchReadSettingDialog.this.reduceModuleSettingButton.setEnabled(false);
                    }
                } else {
                    // A negative stored value is not changed, but it is still written back and
                    // shown again.
                    TouchReadSettingDialog.this.reduceModuleSettingButton.setEnabled(false);
                }
                SharedPreferencesUtils.setInt(TouchReadSettingDialog.this.mContext, "intervalmoduletime", settingTime);
                TouchReadSettingDialog.this.intervalTimeTv.setText(Html.fromHtml(TouchReadSettingDialog.this.setStyle(settingTime + "S", "/10S")));
                try {
                    UniNseSDK.getInstance().dotDatalog(TouchReadSettingDialog.this.getContext(),"播放间隔时间", "课文点读","间隔时间：" + settingTime);
                } catch (Exception e) {
                    Log.d("log_error",String.valueOf(e.getMessage()));
                }
            }
        });
        this.addModuleSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // For example, a stored 9 becomes 10: reduce is enabled, add is disabled, 10 is
                // saved and the label reads "10S/10S".
                int settingTime = SharedPreferencesUtils.getInt(TouchReadSettingDialog.this.mContext, "intervalmoduletime", 0);
                if (settingTime == 10) {
                    TouchReadSettingDialog.this.addModuleSettingButton.setEnabled(false);
                    return;
                } else if (settingTime < 10) {
                    settingTime++;
                    TouchReadSettingDialog.this.reduceModuleSettingButton.setEnabled(true);
                    if (settingTime == 10) {
                        TouchReadSettingDialog.this.addModuleSettingButton.setEnabled(false);
                    }
                } else {
                    // A stored value above 10 is not changed; only the add button is disabled.
                    TouchReadSettingDialog.this.addModuleSettingButton.setEnabled(false);
                }
                SharedPreferencesUtils.setInt(TouchReadSettingDialog.this.mContext, "intervalmoduletime", settingTime);
                TouchReadSettingDialog.this.intervalTimeTv.setText(Html.fromHtml(TouchReadSettingDialog.this.setStyle(settingTime + "S", "/10S")));
                try {
                    UniNseSDK.getInstance().dotDatalog(TouchReadSettingDialog.this.getContext(),"播放间隔时间", "课文点读","间隔时间：" + settingTime);
                } catch (Exception e) {
                    Log.d("log_error",String.valueOf(e.getMessage()));
                }
            }
        });

        // These run after all the view fields above are bound, because both helpers use them
        // directly.
        this.setSpeedBtn();
        this.setToggleBtn();
        this.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                TouchReadSettingDialog.this.dismiss();
            }
        });
        rlGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);

                // Asks the touch-learn screen to show its guide, then closes this dialog.
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.gide");
                UIHelper.sendBroadcast(mContext, intent);
                TouchReadSettingDialog.this.dismiss();

            }
        });
    }
    /**
     * Builds HTML for Html.fromHtml that shows frontText in the channel's accent colour and
     * backText in a dark colour. For example, ("3S", "/10S") gives two font spans, the first
     * holding "3S".
     */
    public String setStyle(String frontText, String backText) {
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            return "<font color='#FF7F00'>" + frontText + "</font><font color='#12222E'>" + backText + "</font>";
        } else {
            return "<font color='#7263FF'>" + frontText + "</font><font color='#12222E'>" + backText + "</font>";
        }
    }

    public void showGuide() {
    }



    private void setSpeedBtn() {
        // Speed is an index from 0 to 2, with 1 as the default; any other stored value leaves all
        // three levels unselected.
        int speed = BaseAppContext.getInstance().get("KEY_DEFAULT_SPEED", 1);
        this.tvLevel01.setSelected(speed == 0);
        this.tvLevel02.setSelected(speed == 1);
        this.tvLevel03.setSelected(speed == 2);
        this.tvLevel01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);

                // Below Android M (API 23), levels 0 and 2 are refused with a toast, and the
                // selection and stored speed stay as they were; level 1 has no such check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    SimpleToast.show("您的手机操作系统版本过低，不支持此功能");
                    return;
                }


                TouchReadSettingDialog.this.tvLevel01.setSelected(true);
                TouchReadSettingDialog.this.tvLevel02.setSelected(false);
                TouchReadSettingDialog.this.tvLevel03.setSelected(false);
                // The new speed is saved before the change-sound broadcast goes out.
                BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 0);
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
                UIHelper.sendBroadcast(TouchReadSettingDialog.this.mContext, intent);
            }
        });
        this.tvLevel02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                TouchReadSettingDialog.this.tvLevel01.setSelected(false);
                TouchReadSettingDialog.this.tvLevel02.setSelected(true);
                TouchReadSettingDialog.this.tvLevel03.setSelected(false);
                BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 1);
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
                UIHelper.sendBroadcast(TouchReadSettingDialog.this.mContext, intent);
            }
        });
        this.tvLevel03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    SimpleToast.show("您的手机操作系统版本过低，不支持此功能");
                    return;
                }


                TouchReadSettingDialog.this.tvLevel01.setSelected(false);
                TouchReadSettingDialog.this.tvLevel02.setSelected(false);
                TouchReadSettingDialog.this.tvLevel03.setSelected(true);
                BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 2);
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
                UIHelper.sendBroadcast(TouchReadSettingDialog.this.mContext, intent);
            }
        });
    }

    private void setToggleBtn() {
        if (BaseAppContext.getInstance().get(KEY_TOUCH_BOLDER, true)) {
            this.tbBolder.setChecked(true);
        } else {
            this.tbBolder.setChecked(false);
        }
        this.tbBolder.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The broadcast carries the new state as "border" and the current mPageNo as
                // "pageno".
                BaseAppContext.getInstance().set(TouchReadSettingDialog.KEY_TOUCH_BOLDER, isChecked);
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.borderchange");
                intent.putExtra("border", isChecked);
                intent.putExtra("pageno", TouchReadSettingDialog.this.mPageNo);
                UIHelper.sendBroadcast(TouchReadSettingDialog.this.mContext, intent);
            }
        });
        if (BaseAppContext.getInstance().get(KEY_TRANS, false)) {
            this.tbTrans.setChecked(true);
        } else {
            this.tbTrans.setChecked(false);
        }
        this.tbTrans.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The broadcast carries only the new state, as the "trans" extra.
                BaseAppContext.getInstance().set(TouchReadSettingDialog.KEY_TRANS, isChecked);
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.transchange");
                intent.putExtra("trans", isChecked);
                UIHelper.sendBroadcast(TouchReadSettingDialog.this.mContext, intent);
            }
        });
    }

    public String getmPageNo() {
        return this.mPageNo;
    }

    /**
     * Set this before the user toggles the border switch, because the listener reads the field at
     * the moment of the change.
     */
    public void setmPageNo(String mPageNo) {
        this.mPageNo = mPageNo;
    }
}
