/*
 * Asks the user to confirm downloading a whole book. onCreateView inflates the layout and binds
 * the views. setUiBeforShow then wires the buttons: cancel only dismisses, and OK opens the
 * batch-download page with the book id and study type, then dismisses.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.sdkns.R;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

import app.tracker.api.click.ClickTrackAgent;

public class WholeBookDownloadDialog<T> extends BaseDialog<PayTIpDialog<T>> {
    public TextView tvBookTitle;
    public TextView tvOk;
    public TextView tvCancel;
    public LinearLayout llRoot;
    public BookInfo mBookInfo;
    public StudyTypeEnum studyTypeEnum;


    public WholeBookDownloadDialog(Context context, BookInfo mBookInfo, StudyTypeEnum studyTypeEnum) {
        super(context);
        this.mBookInfo = mBookInfo;
        this.studyTypeEnum = studyTypeEnum;
    }

    @Override
    public View onCreateView() {


        // Sets the dialog width as the shared fraction of the screen width that DialogUtils
        // defines.
        widthScale(DialogUtils.dialog_width_scale);

        View inflate = View.inflate(mContext, R.layout.dialog_wholebook_download, null);

        tvBookTitle = inflate.findViewById(R.id.tv_title);
        tvOk = inflate.findViewById(R.id.btn_ok);
        tvCancel = inflate.findViewById(R.id.btn_cancel);
        llRoot = inflate.findViewById(R.id.root);


        return inflate;
    }


    @Override
    public void setUiBeforShow() {

        // Listeners are attached here rather than in onCreateView, which relies on the base dialog
        // calling onCreateView first so that these fields are already bound.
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
                Bundle bundle = new Bundle();
                // mBookInfo is used only at click time, so it must be non-null by then or this
                // line throws.
                bundle.putString("bookid", mBookInfo.getBookId());
                bundle.putSerializable("studyTypeEnum", studyTypeEnum);
                UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.BATCH_DOWNLOAD, bundle);

                dismiss();
            }
        });

    }

}
