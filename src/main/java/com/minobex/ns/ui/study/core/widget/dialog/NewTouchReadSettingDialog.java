/*
 * Shows a settings dialog for touch reading with three playback speed levels, four on/off
 * switches, a 0 to 10 second interval stepper and a guide entry. onCreate inflates and binds the
 * views, then calls setSpeedBtn and setToggleBtn, which read those bound fields and so must run
 * after the lookups. Each control reads its saved value to set its initial look, writes the new
 * value back when changed, and sends a broadcast through UIHelper so the touch reading screen can
 * react. Values live in BaseAppContext, SharedPreferencesUtils or EyeProtectionController,
 * depending on the setting.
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
import com.minobex.ns.ui.AActivity;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.widget.ToggleButton;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.SimpleToast;

import app.tracker.api.click.ClickTrackAgent;

public class NewTouchReadSettingDialog extends Dialog {
	public TextView tvLevel01;
	public TextView tvLevel02;
	public TextView tvLevel03;
	public TextView tvCancel;
	public Context mContext;
	public RelativeLayout rlGuide;
	public TextView intervalTimeTv;
	public ImageButton reduceModuleSettingButton;
	public ImageButton addModuleSettingButton;
	public ToggleButton tbBolder, tbTrans, tbEye, tbBq;

	/**
	 * Key in BaseAppContext for the border switch, read with a default of true, so the switch
	 * starts on until it is first changed.
	 */
	public final static String KEY_TOUCH_BOLDER = "KEY_TOUCH_BOLDER";

	/**
	 * Key in BaseAppContext for the tbTrans switch, read with a default of false, so it starts
	 * off.
	 */
	public final static String KEY_TRANS = "KEY_TRANS";

	/**
	 * Activity whose isHideGlide flag decides whether the guide row shows, and whose showGuide is
	 * called from that row.
	 */
	public AActivity mFragment;

	public NewTouchReadSettingDialog(Context context, AActivity fragment) {
		super(context);
		mContext = context;
		mFragment = fragment;
	}

	/**
	 * For each switch, the stored state is applied first and the listener is attached afterward.
	 * Each listener saves the new state and broadcasts it under its own action string.
	 */
	private void setToggleBtn() {
		if (BaseAppContext.getInstance().get(KEY_TOUCH_BOLDER, true)) {
			tbBolder.setToggleOn();
		} else {
			tbBolder.setToggleOff();
		}
		tbBolder.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				BaseAppContext.getInstance().set(KEY_TOUCH_BOLDER, on);
				// Receivers match on this action string alone, so any change to it must also be
				// made wherever it is registered. The new state travels in the "border" extra.
				Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.borderchange");
				intent.putExtra("border", on);
				UIHelper.sendBroadcast(mContext, intent);
			}
		});

		if (BaseAppContext.getInstance().get(KEY_TRANS, false)) {
			tbTrans.setToggleOn();
		} else {
			tbTrans.setToggleOff();
		}
		tbTrans.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				BaseAppContext.getInstance().set(KEY_TRANS, on);
				Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.transchange");
				intent.putExtra("trans", on);
				UIHelper.sendBroadcast(mContext, intent);
			}
		});

		// Eye protection state comes from EyeProtectionController rather than preferences. Its
		// listener is attached further down, after the tbBq one.
		if (EyeProtectionController.getInstance().isEyeProtectOn()) {
			tbEye.setToggleOn();
		} else {
			tbEye.setToggleOff();
		}
		// Read with a default of false and written back under the same key by the listener below.
		if (SharedPreferencesUtils.getBoolean(mContext, "isbianqianOn", false)) {
			tbBq.setToggleOn();
		} else {
			tbBq.setToggleOff();
		}
		tbBq.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				SharedPreferencesUtils.setBoolean(mContext, "isbianqianOn", on);
				Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.tip");
				intent.putExtra("isShowBq", on);
				UIHelper.sendBroadcast(mContext, intent);
			}
		});
		tbEye.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// When switched on, the controller's saved protection level is reapplied to this
				// dialog's window; when switched off, 0 is passed. The broadcast carries no extra,
				// so receivers get the state from the controller.
				EyeProtectionController.getInstance().saveEyeProtectOn(on);
				EyeProtectionController.getInstance().setProtectionLevel(getWindow(),
						on ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
				Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye");
				UIHelper.sendBroadcast(mContext, intent);
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = View.inflate(mContext, R.layout.dialog_touch_read_setting_new, null);
		setContentView(v);
		setCanceledOnTouchOutside(true);
		tvLevel01 = (TextView) v.findViewById(R.id.tvLevel01);
		tvLevel02 = (TextView) v.findViewById(R.id.tvLevel02);
		tvLevel03 = (TextView) v.findViewById(R.id.tvLevel03);
		tbBolder = (ToggleButton) v.findViewById(R.id.tb_show_touch_bolder);
		tbEye = (ToggleButton) v.findViewById(R.id.tb_show_touch_eye);
		tbTrans = (ToggleButton) v.findViewById(R.id.tb_show_trans);
		tbBq = (ToggleButton) v.findViewById(R.id.tb_show_touch_bianqian);
		tvCancel = (TextView) v.findViewById(R.id.btn_cancel);
		rlGuide = (RelativeLayout) v.findViewById(R.id.rl_guide);
		// The guide row is shown unless the activity's isHideGlide flag is set.
		if (mFragment.isHideGlide) {
			rlGuide.setVisibility(View.GONE);
		} else {
			rlGuide.setVisibility(View.VISIBLE);
		}
		intervalTimeTv = (TextView) v.findViewById(R.id.tv_interval_time);
		reduceModuleSettingButton = (ImageButton) v.findViewById(R.id.iv_setting_reduce);
		addModuleSettingButton = (ImageButton) v.findViewById(R.id.iv_setting_add);
		// For this channel the r_bq and v_bq views are hidden. The tbBq switch is still bound and
		// set up by setToggleBtn.
		if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
			v.findViewById(R.id.r_bq).setVisibility(View.GONE);
			v.findViewById(R.id.v_bq).setVisibility(View.GONE);
		}
		// The interval is stored in whole seconds in the range 0..10. The text reads a default of 0
		// here, as the checks below do. With the key unset, the label shows "0S" and minus is
		// disabled.
		intervalTimeTv.setText(Html.fromHtml(setStyle(SharedPreferencesUtils.getInt(mContext, "intervalmoduletime", 0) + "S", "/10S")));
		// Each stepper button starts disabled when the stored value already sits on its bound. For
		// example, a stored 10 leaves plus disabled and minus enabled.
		if (SharedPreferencesUtils.getInt(mContext, "intervalmoduletime", 0) == 0) {
			reduceModuleSettingButton.setEnabled(false);
		}

		if (SharedPreferencesUtils.getInt(mContext, "intervalmoduletime", 0) == 10) {
			addModuleSettingButton.setEnabled(false);
		}

		// Analytics failures are caught and logged so they cannot stop dialog setup.
		// String.valueOf keeps a null message printable.
		try {
			UniNseSDK.getInstance().dotDatalog(getContext(), "播放间隔时间", "课文点读", "间隔时间：" + SharedPreferencesUtils.getInt(mContext, "intervalmoduletime", 1));
		} catch (Exception e) {
			Log.d("log_error", String.valueOf(e.getMessage()));
		}

		reduceModuleSettingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTrackAgent.trackClick(v);
				// Trace: a stored 1 becomes 0, plus is re-enabled, minus is disabled and the label
				// reads 0S/10S. At 0 it only disables minus and returns without saving. A negative
				// stored value skips the decrement, disables minus and is saved unchanged.
				int intervaltime = SharedPreferencesUtils.getInt(mContext, "intervalmoduletime", 0);
				if (intervaltime == 0) {
					reduceModuleSettingButton.setEnabled(false);
					return;
				} else if (intervaltime > 0) {
					intervaltime--;
					addModuleSettingButton.setEnabled(true);
					if (intervaltime == 0) {
						reduceModuleSettingButton.setEnabled(false);
					}
				} else {
					reduceModuleSettingButton.setEnabled(false);
				}
				// The value is saved before the label is redrawn, so the next click reads the
				// updated number.
				SharedPreferencesUtils.setInt(mContext, "intervalmoduletime", intervaltime);
				intervalTimeTv.setText(Html.fromHtml(setStyle(intervaltime + "S", "/10S")));
				try {
					UniNseSDK.getInstance().dotDatalog(getContext(), "播放间隔时间", "课文点读", "间隔时间：" + intervaltime);
				} catch (Exception e) {
					Log.d("log_error", String.valueOf(e.getMessage()));
				}
			}
		});

		addModuleSettingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTrackAgent.trackClick(v);
				// Mirrors the minus button: a stored 9 becomes 10 and disables plus. At 10 it
				// disables plus and returns, and a value above 10 is saved unchanged with plus
				// disabled.
				int intervaltime = SharedPreferencesUtils.getInt(mContext, "intervalmoduletime", 0);
				if (intervaltime == 10) {
					addModuleSettingButton.setEnabled(false);
					return;
				} else if (intervaltime < 10) {
					intervaltime++;
					reduceModuleSettingButton.setEnabled(true);
					if (intervaltime == 10) {
						addModuleSettingButton.setEnabled(false);
					}
				} else {
					addModuleSettingButton.setEnabled(false);
				}
				SharedPreferencesUtils.setInt(mContext, "intervalmoduletime", intervaltime);
				intervalTimeTv.setText(Html.fromHtml(setStyle(intervaltime + "S", "/10S")));
				try {
					UniNseSDK.getInstance().dotDatalog(getContext(), "播放间隔时间", "课文点读", "间隔时间：" + intervaltime);
				} catch (Exception e) {
					Log.d("log_error", String.valueOf(e.getMessage()));
				}
			}
		});

		setSpeedBtn();
		setToggleBtn();
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTrackAgent.trackClick(v);
				dismiss();
			}
		});

		rlGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTrackAgent.trackClick(v);
				// Sets the touch_first_open flag, asks the activity to show guide 1, then closes
				// the dialog.
				BaseAppContext.getInstance().set("touch_first_open", true);
				if (mFragment != null)
					mFragment.showGuide(1);
				dismiss();
			}
		});
	}

	/**
	 * Speed is stored under KEY_DEFAULT_SPEED as 0, 1 or 2, with a default of 1, and the matching
	 * label is selected; any other stored value leaves none selected. Each click selects its own
	 * label, clears the other two, saves the level and broadcasts change.sound without extras.
	 */
	public void setSpeedBtn() {
		int speed = BaseAppContext.getInstance().get("KEY_DEFAULT_SPEED", 1);
		tvLevel01.setSelected(speed == 0);
		tvLevel02.setSelected(speed == 1);
		tvLevel03.setSelected(speed == 2);
		tvLevel01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTrackAgent.trackClick(v);
				// Levels 0 and 2 are refused with a toast below API 23, leaving selection and
				// storage untouched; level 1 has no such check.
				if (Build.VERSION.SDK_INT < 23) {
					SimpleToast.show("您的手机操作系统版本过低，不支持此功能");
					return;
				}
				tvLevel01.setSelected(true);
				tvLevel02.setSelected(false);
				tvLevel03.setSelected(false);
				BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 0);
				Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
				UIHelper.sendBroadcast(mContext, intent);
			}
		});
		tvLevel02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTrackAgent.trackClick(v);
				tvLevel01.setSelected(false);
				tvLevel02.setSelected(true);
				tvLevel03.setSelected(false);
				BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 1);
				Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
				UIHelper.sendBroadcast(mContext, intent);
			}
		});
		tvLevel03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTrackAgent.trackClick(v);
				if (Build.VERSION.SDK_INT < 23) {
					SimpleToast.show("您的手机操作系统版本过低，不支持此功能");
					return;
				}
				tvLevel01.setSelected(false);
				tvLevel02.setSelected(false);
				tvLevel03.setSelected(true);
				BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 2);
				Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
				UIHelper.sendBroadcast(mContext, intent);
			}
		});
	}

	/**
	 * Wraps text and suffix in two font tags for Html.fromHtml. For example, setStyle("3S",
	 * "/10S") yields <font color='#7263FF'>3S</font><font color='#12222E'>/10S</font>, so the
	 * value is colored apart from its bound.
	 */
	public String setStyle(String text, String suffix) {
		String color = "#12222E";
		String color1 = "#7263FF";
		return "<font color='" + color1 + "'>" + text + "</font>" + "<font color='" + color + "'>" + suffix + "</font>";
	}
}
