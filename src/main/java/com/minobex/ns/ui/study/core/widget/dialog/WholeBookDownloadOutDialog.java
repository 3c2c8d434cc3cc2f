/*
 * Confirms leaving a screen while downloads are running. OK cancels every OkDownload task,
 * finishes the activity passed in as the context, and dismisses. Cancel only dismisses.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.sdkns.R;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

import app.tracker.api.click.ClickTrackAgent;
import com.liulishuo.okdownload.OkDownload;

public class WholeBookDownloadOutDialog<T> extends BaseDialog<PayTIpDialog<T>> {

    public TextView tvBookTitle;
    public TextView tvOk;
    public TextView tvCancel;
    public LinearLayout llRoot;

    public StudyTypeEnum studyTypeEnum;
    /**
     * The finish call on OK casts this to Activity, so the dialog must be built with an Activity
     * context, or the cast throws.
     */
    public Context context;


    public WholeBookDownloadOutDialog(Context context, StudyTypeEnum studyTypeEnum) {
        super(context);
        this.studyTypeEnum = studyTypeEnum;
        this.context = context;
        // Tapping outside does not close the dialog, so the user must press one of its two
        // buttons.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        widthScale(DialogUtils.dialog_width_scale);
        View inflate = View.inflate(mContext, R.layout.dialog_wholebook_download_out, null);
        tvBookTitle = inflate.findViewById(R.id.tv_title);
        tvOk = inflate.findViewById(R.id.btn_ok);
        tvCancel = inflate.findViewById(R.id.btn_cancel);
        llRoot = inflate.findViewById(R.id.root);
        return inflate;
    }


    @Override
    public void setUiBeforShow() {

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // cancelAll stops every task in the shared download dispatcher, not only this
                // book's, before the activity is finished.
                OkDownload.with().downloadDispatcher().cancelAll();
                ((Activity) context).finish();
                dismiss();
            }
        });

    }

}
