/*
 * Builds CommonDialog instances sized from the system display metrics: a square loading dialog,
 * and a message dialog with an optional title, message and close icon and one or two buttons. Both
 * message overloads inflate the same dialog_common_base layout and look up its views by id. Each
 * hides an optional view when its text is empty. Every button and the close icon log the tap
 * through ClickTrackAgent before acting. No method here calls show(), so callers must show the
 * returned dialog themselves.
 */
package com.syririx.xbase.mvp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syririx.xbase.R;
import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xutilslib.Judge;

import app.tracker.api.click.ClickTrackAgent;

public class DialogUtils {
    /**
     * Callback for a button tap; the ten-argument overload also uses it for the negative button.
     */
    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    /**
     * Reads the system Resources display metrics, so the value is the display size in pixels
     * rather than the size of a particular window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Square loading dialog whose side is 30% of the screen width, truncated to int: a 1080 px
     * wide screen gives 324 x 324. The builder is given false for cancelable.
     */
    public static CommonDialog getLoadingCommonDialog(Context context) {
        return new CommonDialog.Builder(context)
                .setContentView(R.layout.dialog_loading_base)
                .setWidthAndHeight((int) (getScreenWidth() * 0.3), (int) (getScreenWidth() * 0.3))
                .setCancelable(false)
                .create();
    }

    /**
     * Width is 75% of the screen width and height wraps content, so a 1080 px width gives 810 px,
     * but a 1920 px landscape width gives 1440. The canceledOnTouchOutside flag is what the
     * builder receives for setCancelable.
     */
    public static CommonDialog getMessageCommonDialog(Context context,
                                                      boolean canceledOnTouchOutside, boolean canceledByCancelIcon,
                                                      String title, String message, int lineSpeaceHeigh, String positiveText,
                                                      final OnPositiveClickListener positiveClickListener,
                                                      String negativeText) {
        final CommonDialog dialog = new CommonDialog.Builder(context)
                .setContentView(R.layout.dialog_common_base)
                .setCancelable(canceledOnTouchOutside)
                .setWidthAndHeight((int) (getScreenWidth() * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT).create();

        // The close icon always gets a dismiss handler; canceledByCancelIcon only controls whether
        // it is visible.
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                dialog.dismiss();
            }
        });
        iv_close.setVisibility(canceledByCancelIcon ? View.VISIBLE : View.GONE);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        if (!Judge.isEmpty(title)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        if (!Judge.isEmpty(message)) {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(message);
        } else {
            tv_message.setVisibility(View.GONE);
        }
        // Zero keeps the layout's spacing; any other value adds that many pixels of extra spacing
        // with multiplier 1, and it is applied even when the message view is hidden.
        if (lineSpeaceHeigh != 0) {
            tv_message.setLineSpacing(lineSpeaceHeigh, 1);
        }
        // The positive text is set even when empty. Without a listener this method attaches no
        // click handler, so the button does not dismiss the dialog on its own here.
        TextView tv_positive = (TextView) dialog.findViewById(R.id.tv_positive);
        tv_positive.setText(positiveText);
        if (positiveClickListener != null) {
            tv_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    // The listener runs before dismiss, so it can still use the dialog; the other
                    // overload reverses this order.
                    positiveClickListener.onPositiveClick();
                    dialog.dismiss();
                }
            });
        }
        TextView tv_negative = (TextView) dialog.findViewById(R.id.tv_negative);
        View view_divide = dialog.findViewById(R.id.view_divide);
        // An empty negative text hides both the button and the divider, leaving a single-button
        // row.
        if (Judge.isEmpty(negativeText)) {
            tv_negative.setVisibility(View.GONE);
            view_divide.setVisibility(View.GONE);
        } else {
            tv_negative.setVisibility(View.VISIBLE);
            view_divide.setVisibility(View.VISIBLE);
            tv_negative.setText(negativeText);
            tv_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * Same dialog as above with two differences. Width is 75% of the shorter screen side, so 1080
     * x 1920 and 1920 x 1080 both give 810 px. The negative button also calls a listener.
     */
    public static CommonDialog getMessageCommonDialog(Context context,
                                                      boolean canceledOnTouchOutside, boolean canceledByCancelIcon,
                                                      String title, String message, int lineSpeaceHeigh, String positiveText, final DialogUtils.OnPositiveClickListener positiveClickListener,
                                                      String negativeText, final DialogUtils.OnPositiveClickListener negativeClickListnener) {
        int width;
        if (DialogUtils.getScreenWidth() < DialogUtils.getScreenHeight()) {
            width = DialogUtils.getScreenWidth();
        } else {
            width = DialogUtils.getScreenHeight();
        }
        final CommonDialog dialog = new CommonDialog.Builder(context)
                .setContentView(R.layout.dialog_common_base)
                .setCancelable(canceledOnTouchOutside)
                .setWidthAndHeight((int) (width * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT).create();

        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                dialog.dismiss();
            }
        });
        iv_close.setVisibility(canceledByCancelIcon ? View.VISIBLE : View.GONE);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        if (!Judge.isEmpty(title)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        if (!Judge.isEmpty(message)) {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(message);
        } else {
            tv_message.setVisibility(View.GONE);
        }
        if (lineSpeaceHeigh != 0) {
            tv_message.setLineSpacing(lineSpeaceHeigh, 1);
        }
        TextView tv_positive = (TextView) dialog.findViewById(R.id.tv_positive);
        tv_positive.setText(positiveText);
        if (positiveClickListener != null) {
            tv_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    // Here the dialog is dismissed before the listener runs, so anything the
                    // listener shows or dismisses happens after this dialog is gone.
                    dialog.dismiss();
                    positiveClickListener.onPositiveClick();
                }
            });
        }
        TextView tv_negative = (TextView) dialog.findViewById(R.id.tv_negative);
        View view_divide = dialog.findViewById(R.id.view_divide);
        if (Judge.isEmpty(negativeText)) {
            tv_negative.setVisibility(View.GONE);
            view_divide.setVisibility(View.GONE);
        } else {
            tv_negative.setVisibility(View.VISIBLE);
            view_divide.setVisibility(View.VISIBLE);
            tv_negative.setText(negativeText);
            // The negative listener is attached only when negativeText is non-empty, and it is
            // called after dismiss.
            tv_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    dialog.dismiss();
                    negativeClickListnener.onPositiveClick();
                }
            });
        }
        return dialog;
    }
}
