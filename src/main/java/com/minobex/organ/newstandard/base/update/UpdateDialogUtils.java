/*
 * Builds the two update dialogs as CommonDialog instances that are three quarters of the screen
 * width and wrap their height. The prompt takes caller listeners for its close icon and its
 * "update now" button, and shows the release notes after decoding them. The install dialog wires
 * only its install button.
 */
package com.minobex.organ.newstandard.base.update;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.utils.XDensityUtils;
import com.minobex.organ.newstandard.R;

public class UpdateDialogUtils {
    public static CommonDialog getCheckUpdateDialog(Context context, String updateContent, View.OnClickListener btnOnClickListener, View.OnClickListener closeOnClickListener) {
        // Width is the screen width times 0.75, truncated to an int, so a 1080 px screen gives 810
        // px.
        CommonDialog checkUpdateDialog = new CommonDialog.Builder(context)
                .setContentView(R.layout.dialog_update_hint_standard)
                .setWidthAndHeight((int) (XDensityUtils.getScreenWidth() * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnClickListener(R.id.btn_update_now, btnOnClickListener)
                .setOnClickListener(R.id.iv_close_update_dialog, closeOnClickListener)
                .create();
        TextView mTvDialogContent = checkUpdateDialog.getViewById(R.id.tv_content_update_hint_dialog);
        // Null or empty notes show as empty text. Otherwise the notes are Base64-decoded with
        // NO_PADDING and turned into a String with the platform default charset.
        mTvDialogContent.setText(Judge.isEmpty(updateContent) ? "" : new String(Base64.decode(updateContent, Base64.NO_PADDING)));
        return checkUpdateDialog;
    }

    public static CommonDialog getUpdateInstallDialog(Context activity, View.OnClickListener btnListener, View.OnClickListener closeListener) {
        CommonDialog mInstallDialog = new CommonDialog.Builder(activity)
                .setContentView(R.layout.dialog_update_install_standard)
                .setWidthAndHeight((int) (XDensityUtils.getScreenWidth() * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnClickListener(R.id.btn_install_now, btnListener)
                .setCancelable(false)
                .create();
        return mInstallDialog;
    }
}
