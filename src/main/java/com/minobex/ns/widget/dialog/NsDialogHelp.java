/*
 * Builds and shows styled NormalDialog popups in three shapes: a one-button alert, a two-button
 * confirm, and a two-button dialog with an optional title and cancel callback. Each builder starts
 * from getNewDialog for the shared styling and then applies its own text, title and buttons. It
 * wraps the caller's listeners so the dialog is dismissed after the callback runs, then shows the
 * dialog and returns it. The short dialog and alert overloads only fill in defaults (no title,
 * default button text, outside-touch cancel on) and delegate to the full versions.
 */
package com.minobex.ns.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;

import com.norvivel.core.utils.DialogHelp;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.flyco.dialog.listener.OnBtnClickL;
import com.norvivel.core.widget.flyco.dialog.widget.NormalDialog;

public class NsDialogHelp extends DialogHelp {
	

	public static NormalDialog dialog(Context context, String content, String okText, String cancleText, OnBtnClickL ok, OnBtnClickL cancle) {
		// Passes no title and keeps outside-touch cancel enabled.
		return dialog(context, null, content, okText, cancleText, ok, cancle, true);
	}
	public static NormalDialog dialog(Context context, String content, String okText, String cancleText, OnBtnClickL ok) {
		// Routes through the six-argument overload, so the cancel listener ends up null and
		// outside-touch cancel stays true.
		return dialog(context, null,content,okText,cancleText,ok);
	}
	public static NormalDialog dialog(Context context,String title, String content, String okText, String cancleText, OnBtnClickL ok) {
		return dialog(context, title, content, okText, cancleText, ok, null, true);
	}
	public static NormalDialog dialog(Context context,String title, String content, String okText, String cancleText, OnBtnClickL ok, boolean canceledOnTouchOutside) {
		return dialog(context, title, content, okText, cancleText, ok, null, canceledOnTouchOutside);
	}

    public static NormalDialog alert(Context context, String content, String buttonText, boolean canceledOnTouchOutside) {
        return alert(context, null,content, buttonText, null, canceledOnTouchOutside);
    }

    public static NormalDialog alert(Context context, String content) {
        return alert(context, null,content, null, null, true);
    }
    public static NormalDialog alert(Context context, String content, OnBtnClickL ok) {
        return alert(context, null,content, null, ok, true);
    }
    public static NormalDialog alert(Context context, String content, OnBtnClickL ok, boolean cancelable) {
        return alert(context, null,content, null, ok, cancelable);
    }
    public static NormalDialog alert(Context context, String title, String content, OnBtnClickL ok, boolean cancelable) {
        return alert(context, title, content, null, ok, cancelable);
    }
    public static NormalDialog alert(final Context context,String title, String content, String buttonText, final OnBtnClickL ok, boolean canceledOnTouchOutside) {
		final NormalDialog dialog = getNewDialog(context);
		// With a single button it takes mainColor, replacing the two-color button styling set by
		// getNewDialog.
		dialog.btnTextColor(mainColor);
		dialog.btnNum(1);
		// A blank or null buttonText falls back to a fixed confirm label.
		dialog.btnText((StringUtils.isNotBlank(buttonText))?buttonText:"确定");
		dialog.content(content);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				if (ok != null) {
					ok.onBtnClick();
				}
				dialog.dismiss();
			}
		});
		if(StringUtils.isNotBlank(title)){
			dialog.title(title).titleTextSize(18).titleLineHeight(0.7f).titleLineColor(Color.parseColor("#f2f2f2")).titleTextColor(Color.parseColor("#333333"));
		}else{
			dialog.isTitleShow(false);
		}
		// The same flag also drives setCancelable, so passing false stops the back key from
		// closing the dialog as well.
		dialog.setCancelable(canceledOnTouchOutside);
		dialog.show();
		return dialog;
	}

	public static NormalDialog confirm(final Context context, String content, final OnBtnClickL ok) {
		final NormalDialog dialog = getNewDialog(context);
		// Labels are given cancel first and ok second, and the listeners below follow the same
		// order.
		dialog.btnText("取消", "确定");
		dialog.content(content);
		dialog.isTitleShow(false);
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				ok.onBtnClick();
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	public static NormalDialog dialog(Context context,String title, String content, String okText, String cancleText,final OnBtnClickL ok, final OnBtnClickL cancle, boolean canceledOnTouchOutside) {
		final NormalDialog dialog = getNewDialog(context);
		dialog.btnText(cancleText, okText);
		// Unlike alert, the content is run through Html.fromHtml and flattened to plain text, so
		// markup tags are dropped and entities are decoded.
		dialog.content(Html.fromHtml(content).toString());
		if(StringUtils.isNotBlank(title)){
			dialog.title(title).titleTextSize(18).titleLineHeight(0.7f).titleLineColor(mainColor).titleTextColor(mainColor);
		}else{
			dialog.isTitleShow(false);
		}
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				// The cancel callback is optional, and the dialog closes either way.
				if (cancle != null) {
					cancle.onBtnClick();
				}
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				ok.onBtnClick();
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	public static NormalDialog getNewDialog(Context context) {
		NormalDialog dialog = new NormalDialog(context);
		// Shared styling: corner radius 3, size 16 for content and both buttons, the first button
		// grey and the second mainColor, and a width scale of 0.85.
		dialog.cornerRadius(3).contentTextSize(16).btnTextSize(16, 16).btnTextColor(Color.parseColor("#999999"), mainColor).widthScale(0.85f);
		return dialog;
	}
}
