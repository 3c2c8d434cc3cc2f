/*
 * Builds the app's CommonDialog instances and reports IO errors. Every factory except the video
 * one makes a non-cancelable dialog 70% of the screen wide with wrapped height, e.g. a
 * 1080-pixel-wide screen gives (int)(1080 * 0.7) = 756 pixels. Each factory returns the dialog
 * without showing it, so callers must call show themselves. The privacy and teen-mode dialogs turn
 * fixed character ranges of string resources into links routed through ARouter to the /app/h5 page
 * with a url extra. reportError stands apart from the dialogs: it toasts the error on the UI
 * thread and sends it to LogReporter with the current user's ids.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xutilslib.Judge;
import com.syririx.xweb.R;
import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.utils.XDensityUtils;
import com.common.xlog.XLogParam;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import app.logging.LogReporter;
import app.network.PageUrls;

import java.io.IOException;

public class DialogFactory {

    /**
     * Only the positive action is supplied by the caller; the negative button is wired here to
     * close the dialog.
     */
    public static CommonDialog createDeleteConfirmDialog(Context context, View.OnClickListener onPositiveListener) {
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setContentView(cn.unischool.fltrpxqh.R.layout.dialog_confirm_delete)
                .setCancelable(false)
                .setOnClickListener(R.id.tv_positive, onPositiveListener)
                .setWidthAndHeight((int) (XDensityUtils.getScreenWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        dialog.setOnClickListener(R.id.tv_negative, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Any of title, message or negativeText that is empty hides its view, so passing an empty
     * negativeText gives a one-button dialog.
     */
    public static CommonDialog createConfirmDialog(Context context, String title, String message, String positiveText, String negativeText, View.OnClickListener onPositiveListener) {
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setContentView(cn.unischool.fltrpxqh.R.layout.dialog_confirm_dialog)
                .setCancelable(false)
                .setText(com.syririx.xhybrid.R.id.tv_title, title)
                .setText(R.id.tv_message, message)
                .setOnClickListener(R.id.tv_positive, onPositiveListener)
                .setText(R.id.tv_positive, positiveText)
                .setText(R.id.tv_negative, negativeText)
                .setWidthAndHeight((int) (XDensityUtils.getScreenWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        dialog.setOnClickListener(R.id.tv_negative, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getViewById(R.id.tv_negative).setVisibility(Judge.isEmpty(negativeText) ? View.GONE : View.VISIBLE);
        dialog.getViewById(com.syririx.xhybrid.R.id.tv_title).setVisibility(Judge.isEmpty(title) ? View.GONE : View.VISIBLE);
        dialog.getViewById(R.id.tv_message).setVisibility(Judge.isEmpty(message) ? View.GONE : View.VISIBLE);
        return dialog;
    }


    /**
     * Unlike createConfirmDialog, both buttons use the caller's listeners and no dismiss is wired
     * here, so closing is up to those listeners; only the message view is hidden when empty, while
     * title and negative button stay visible.
     */
    public static CommonDialog createTwoButtonConfirmDialog(Context context, String title, String message, String positiveText, String negativeText, View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener) {
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setContentView(cn.unischool.fltrpxqh.R.layout.dialog_confirm_dialog)
                .setCancelable(false)
                .setText(com.syririx.xhybrid.R.id.tv_title, title)
                .setText(R.id.tv_positive, positiveText)
                .setText(R.id.tv_negative, negativeText)
                .setText(R.id.tv_message, message)
                .setOnClickListener(R.id.tv_positive, onPositiveListener)
                .setOnClickListener(R.id.tv_negative, onNegativeListener)
                .setWidthAndHeight((int) (XDensityUtils.getScreenWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        dialog.getViewById(R.id.tv_message).setVisibility(Judge.isEmpty(message) ? View.GONE : View.VISIBLE);
        return dialog;
    }

    /**
     * Full screen and non-cancelable; the given player view is placed in the layout's rl_video
     * container.
     */
    public static CommonDialog createVideoDialog(Context context, View hybridPlayer) {
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setContentView(cn.unischool.fltrpxqh.R.layout.dialog_h5_video)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setCancelable(false)
                .create();

        RelativeLayout rlVideo = (RelativeLayout) dialog.findViewById(cn.unischool.fltrpxqh.R.id.rl_video);
        rlVideo.addView(hybridPlayer);
        // Removing the player on dismiss detaches it from this dialog, so the same view can be
        // passed to a later createVideoDialog; adding a view that still has a parent throws
        // IllegalStateException.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((RelativeLayout) dialog.findViewById(cn.unischool.fltrpxqh.R.id.rl_video)).removeView(hybridPlayer);
            }
        });
        return dialog;
    }

    /**
     * The message text comes from the privacy string resource, and seven clickable ranges in it
     * open H5 pages; the caller's listeners handle both buttons.
     */
    public static CommonDialog createPrivacyDialog(Context context, View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener) {
        final CommonDialog dialog = new CommonDialog.Builder(context)
                .setContentView(cn.unischool.fltrpxqh.R.layout.dialog_privacy)
                .setCancelable(false)
                .setOnClickListener(R.id.tv_negative, onNegativeListener)
                .setOnClickListener(R.id.tv_positive, onPositiveListener)
                .setWidthAndHeight((int) (XDensityUtils.getScreenWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();

        // span offsets mark the linked phrases inside the privacy text
        String text = context.getString(cn.unischool.fltrpxqh.R.string.privacy);
        SpannableString linkStr = new SpannableString(text);
        // Each range is [start, end): 21 to 36 covers the 15 characters at indices 21 through 35.
        // If the resource text is shorter than an end offset, setSpan throws
        // IndexOutOfBoundsException, so editing the string means updating these offsets.
        linkStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ARouter.getInstance().build("/app/h5").withString("url", "https://sso.example/sso/registerAgreement.html").navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Link styling shared by every span: the fixed link color replaces the default one
                // and underlining is turned off.
                ds.setColor(Color.parseColor("#ff7f00"));
                ds.setUnderlineText(false);
            }
        }, 21, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ARouter.getInstance().build("/app/h5").withString("url", PageUrls.USER_AGREEMENT_URL).navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff7f00"));
                ds.setUnderlineText(false);
            }
        }, 37, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ARouter.getInstance().build("/app/h5").withString("url", PageUrls.PRIVACY_AGREEMENT_URL).navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff7f00"));
                ds.setUnderlineText(false);
            }
        }, 50, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The first three targets are linked a second time over the later ranges 94 to 136, so the
        // same pages are reachable from two places in the text.
        linkStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ARouter.getInstance().build("/app/h5").withString("url", "https://sso.example/sso/registerAgreement.html").navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff7f00"));
                ds.setUnderlineText(false);
            }
        }, 94, 109, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ARouter.getInstance().build("/app/h5").withString("url", PageUrls.USER_AGREEMENT_URL).navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff7f00"));
                ds.setUnderlineText(false);
            }
        }, 110, 122, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ARouter.getInstance().build("/app/h5").withString("url", PageUrls.PRIVACY_AGREEMENT_URL).navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff7f00"));
                ds.setUnderlineText(false);
            }
        }, 123, 136, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The last range, 138 to 152, opens the child protection page; characters between 63 and
        // 94 stay plain text.
        linkStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ARouter.getInstance().build("/app/h5").withString("url", "https://sso.example/sso/childProtection.html").navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff7f00"));
                ds.setUnderlineText(false);
            }
        }, 138, 152, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv = (TextView) dialog.getViewById(R.id.tv_message);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the text
        // would show the link color but not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(linkStr);
        // A highlight color of 0 is fully transparent, so tapping a link leaves no selection
        // background.
        tv.setHighlightColor(0);
        return dialog;
    }

    /**
     * Shows tag plus the exception text as an error toast and reports the same text as an
     * error-level log entry under tag.
     */
    public static void reportError(final Context context, final String tag, final IOException e) {
        // The toast goes through ThreadUtils.doOnUIThread, so callers on background threads can
        // use this method; the report below runs on the calling thread.
        ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
            @Override
            public void doOnUI() throws IOException {
                XToast.error(tag + e.toString());
            }
        });
        // Any exception while building or sending the report is caught and dropped, so a failure
        // in reporting does not reach the caller.
        try {
            XLogParam param = XLogParam.getDefaultParam();
            param.setMsg(e.toString());
            param.setLevel("error");
            // uid and openId stay empty strings when there is no user or no SSO info, so the
            // report is still sent.
            String uid = "";
            String openId = "";
            if (Judge.isNotEmpty(UserManager.getInstance().getUser())) {
                uid = UserManager.getInstance().getUser().getId() + "";
            }
            if (Judge.isNotEmpty(UserManager.getInstance().getSSOInfo())) {
                openId = UserManager.getInstance().getSSOInfo().getOpenid();
            }
            param.setUid(uid);
            param.setOpenId(openId);
            param.setOsVersion("android");
            LogReporter.getInstance().report(tag, param);
        } catch (Exception ex) {
        }
    }

    /**
     * Same layout rules as the privacy dialog, with a single clickable range, 46 to 58 of the teen
     * privacy string, opening the child protection page; the same offset rule applies if that
     * string changes.
     */
    public static CommonDialog createTeenModeDialog(Context context, View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener) {
        final CommonDialog dialog = new CommonDialog.Builder(context)
                .setContentView(cn.unischool.fltrpxqh.R.layout.dialog_teen_mode)
                .setCancelable(false)
                .setOnClickListener(R.id.tv_positive, onPositiveListener)
                .setOnClickListener(R.id.tv_negative, onNegativeListener)
                .setWidthAndHeight((int) (XDensityUtils.getScreenWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        String text = context.getString(cn.unischool.fltrpxqh.R.string.teen_privacy);
        SpannableString linkStr = new SpannableString(text);
        linkStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ARouter.getInstance().build("/app/h5").withString("url", "https://sso.example/sso/childProtection.html").navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff7f00"));
                ds.setUnderlineText(false);
            }
        }, 46, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv = (TextView) dialog.getViewById(R.id.tv_message);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(linkStr);
        tv.setHighlightColor(0);
        return dialog;
    }

    /**
     * No link text here; the parameter order is negative listener first, then positive, the
     * reverse of the other two-listener factories.
     */
    public static CommonDialog createTeenOldDialog(Context context, View.OnClickListener onNegativeListener, View.OnClickListener onPositiveListener) {
        final CommonDialog dialog = new CommonDialog.Builder(context)
                .setContentView(cn.unischool.fltrpxqh.R.layout.dialog_teen_old)
                .setCancelable(false)
                .setOnClickListener(R.id.tv_positive, onPositiveListener)
                .setOnClickListener(R.id.tv_negative, onNegativeListener)
                .setWidthAndHeight((int) (XDensityUtils.getScreenWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        return dialog;
    }
}
