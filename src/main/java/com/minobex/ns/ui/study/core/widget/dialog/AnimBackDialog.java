/*
 * Inflates a confirmation layout with a title, OK and cancel buttons and a root container, and
 * exposes those views as public fields so the caller sets their text and click handlers itself;
 * setUiBeforShow adds nothing. The view fields are assigned only in onCreateView, so they stay
 * null until then.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minobex.sdkns.R;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

public class AnimBackDialog<T> extends BaseDialog<AnimBackDialog<T>> {
    public TextView tvBookTitle;
    public TextView tvOk;
    public TextView tvCancel;
    public LinearLayout llRoot;
    public Context context;

    public AnimBackDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        // Reads the shared width scale from DialogUtils when the view is built, so a change to
        // that static value only affects dialogs created afterwards.
        widthScale(DialogUtils.dialog_width_scale);
        View inflate = View.inflate(mContext, R.layout.dialog_anim_back, null);
        tvBookTitle = inflate.findViewById(R.id.tv_title);
        tvOk = inflate.findViewById(R.id.btn_ok);
        tvCancel = inflate.findViewById(R.id.btn_cancel);
        llRoot = inflate.findViewById(R.id.root);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
    }
}
