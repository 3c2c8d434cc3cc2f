/*
 * Lets the user download either the current module or the whole book. Each choice first checks
 * connectivity. With no network it shows a toast, on mobile data it asks for confirmation through
 * showWifiDialog, and otherwise it goes straight on: to DialogUtils.showDownLoadProgress for the
 * module, or to the batch download page for the whole book. The dialog dismisses itself after
 * every choice, whichever branch ran.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

import app.tracker.api.click.ClickTrackAgent;

public class DownLoadDialog extends BaseDialog<DownLoadDialog> {

    public TextView tvBookTitle;
    public TextView tvModule;
    public LinearLayout llModule;
    public LinearLayout llAll;
    public LinearLayout llCancel;
    public LinearLayout llRoot;

    public BookInfo mBookInfo;
    public StudyTypeEnum mStudyTypeEnum;


    /**
     * Both values are required: setUiBeforShow reads the book name, module name and id, and the
     * study type is forwarded to the progress dialog or the batch page.
     */
    public DownLoadDialog(Context context, BookInfo bookInfo, StudyTypeEnum studyTypeEnum) {
        super(context);
        this.mBookInfo = bookInfo;
        this.mStudyTypeEnum = studyTypeEnum;
    }

    @Override
    public View onCreateView() {
        widthScale(DialogUtils.dialog_width_scale);
        View inflate = View.inflate(mContext, R.layout.dialog_down_load, null);
        tvBookTitle = inflate.findViewById(R.id.tv_book_title);
        tvModule = inflate.findViewById(R.id.tv_module);
        llModule = inflate.findViewById(R.id.ll_module);
        llAll = inflate.findViewById(R.id.ll_all);
        llCancel = inflate.findViewById(R.id.ll_cancel);
        llRoot = inflate.findViewById(R.id.root);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        tvBookTitle.setText(mBookInfo.getBookName());
        // For example, a module named "Unit 1" shows as "Unit 1下载".
        tvModule.setText(mBookInfo.getModuleName() + "下载");
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                dismiss();
            }
        });

        llModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    SimpleToast.show(mContext, R.string.tip_no_internet);
                } else if (NetworkUtils.isMobileType(mContext)) {
                    showWifiDialog(true);
                } else {
                    // No listener is passed, so nothing is notified when the module download
                    // finishes.
                    DialogUtils.showDownLoadProgress(mContext, mBookInfo, mStudyTypeEnum, null);
                }
                // Dismissing after the toast as well means a user with no connection must reopen
                // the dialog to retry.
                dismiss();
            }
        });
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    SimpleToast.show(mContext, R.string.tip_no_internet);
                } else if (NetworkUtils.isMobileType(mContext)) {
                    showWifiDialog(false);
                } else {
                    // The batch download page gets the book id and study type under these keys, so
                    // the same names must be used wherever they are read.
                    Bundle bundle = new Bundle();
                    bundle.putString("bookid", mBookInfo.getBookId());
                    bundle.putSerializable("studyTypeEnum", mStudyTypeEnum);
                    UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.BATCH_DOWNLOAD, bundle);
                }
                dismiss();
            }
        });
    }

    /**
     * Confirmation shown on mobile data. When module is true, confirm repeats the module-download
     * path; when false, it opens the batch download page. The negative button or a cancel just
     * closes it. The dialog is built on mContext, so it stays up after this dialog dismisses
     * itself.
     */
    public void showWifiDialog(boolean module) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(mContext.getResources().getString(R.string.tip_not_wifi_confirm), (dialog, which) -> {
            if (module) {
                DialogUtils.showDownLoadProgress(mContext, mBookInfo, mStudyTypeEnum, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("bookid", mBookInfo.getBookId());
                bundle.putSerializable("studyTypeEnum", mStudyTypeEnum);
                UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.BATCH_DOWNLOAD, bundle);
            }
            dialog.dismiss();
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.tip_not_wifi_cancel), (dialog, which) -> dialog.dismiss());
        builder.setOnCancelListener(dialog -> dialog.dismiss());
        AlertDialog mWifiDialog = builder.create();
        mWifiDialog.show();
        // The width is changed after show() and set to the full display width through the window's
        // layout parameters.
        Window window = mWifiDialog.getWindow();
        WindowManager.LayoutParams lp;
        lp = mWifiDialog.getWindow().getAttributes();
        lp.width = window.getWindowManager()
                .getDefaultDisplay().getWidth();
        mWifiDialog.getWindow().setAttributes(lp);
    }

}
