/*
 * Shows a chooser that offers to download one module of a book, to open a batch download page for
 * the whole book, or to cancel. onCreateView inflates the layout and keeps its views in fields.
 * setUiBeforShow then reads those fields to fill the labels and attach click handlers, so it
 * depends on onCreateView having run first. A download choice first checks for a network
 * connection. On a mobile connection it asks for confirmation through showWifiDialog, and on any
 * other connection it acts at once. The chooser closes after every button click.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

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
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

import app.tracker.api.click.ClickTrackAgent;

public class NewDownLoadDialog extends BaseDialog<DownLoadDialog> {
    /**
     * Book whose name, module name and id drive the labels and both download actions; it is set
     * once in the constructor and read by every click path.
     */
    public BookInfo mBookInfo;
    public StudyTypeEnum mStudyTypeEnum;
    /**
     * These view fields stay null until onCreateView has run.
     */
    public LinearLayout llRoot;
    public TextView tvBookTitle;
    public TextView tvModule;
    public LinearLayout llModule;
    public LinearLayout llAll;
    public LinearLayout llCancel;

    public NewDownLoadDialog(Context context, BookInfo bookInfo, StudyTypeEnum mStudyTypeEnum) {
        super(context);
        this.mBookInfo = bookInfo;
        this.mStudyTypeEnum = mStudyTypeEnum;
    }

    @Override
    public View onCreateView() {
        // Width comes from the shared factor in DialogUtils, which both download choosers in this
        // package use.
        widthScale(DialogUtils.dialog_width_scale);
        final View inflate = View.inflate(mContext, R.layout.dialog_down_load, null);
        tvBookTitle = (TextView) inflate.findViewById(R.id.tv_book_title);
        tvModule = (TextView) inflate.findViewById(R.id.tv_module);
        llModule = (LinearLayout) inflate.findViewById(R.id.ll_module);
        llAll = (LinearLayout) inflate.findViewById(R.id.ll_all);
        llCancel = (LinearLayout) inflate.findViewById(R.id.ll_cancel);
        llRoot = (LinearLayout) inflate.findViewById(R.id.root);
        // When the SDK reports either of these launch sources, the whole-book option is hidden,
        // leaving only module download and cancel.
        if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
            llAll.setVisibility(View.GONE);
        }
        return inflate;
    }


    @Override
    public void setUiBeforShow() {
        tvBookTitle.setText(mBookInfo.getBookName());
        // The label is the module name with a fixed suffix; a null module name would show as the
        // text null followed by the suffix.
        tvModule.setText(mBookInfo.getModuleName() +"下载");
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                dismiss();
            }
        });
        llModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // With no connection only a toast appears and nothing downloads, yet the chooser
                // still closes below.
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    SimpleToast.show(mContext, R.string.tip_no_internet);
                } else {
                    // On a mobile connection the download waits for confirmation in a separate
                    // dialog; true makes its confirm button start the module download.
                    if(NetworkUtils.isMobileType(mContext)){
                        showWifiDialog(true);
                    }else{
                        DialogUtils.showDownLoadProgress(mContext, mBookInfo, mStudyTypeEnum, null);
                    }
                }
                // Runs on every branch; the confirmation is its own AlertDialog, so closing this
                // chooser leaves it on screen.
                dismiss();
            }
        });
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    SimpleToast.show(mContext, R.string.tip_no_internet);
                } else {
                    if(NetworkUtils.isMobileType(mContext)){
                        showWifiDialog(false);
                    }else{
                        // The batch page gets the book id and study type under these keys;
                        // showWifiDialog builds the same bundle, so both places must change
                        // together.
                        Bundle bundle = new Bundle();
                        bundle.putString("bookid", mBookInfo.getBookId());
                        bundle.putSerializable("studyTypeEnum", mStudyTypeEnum);
                        UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.BATCH_DOWNLOAD, bundle);
                    }
                }
                dismiss();
            }
        });


    }

    /**
     * isModuleDownload decides what the confirm button does: true opens the module download
     * progress, false opens the batch download page, matching the two direct paths in
     * setUiBeforShow.
     */
    public void showWifiDialog(boolean isModuleDownload) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(mContext.getResources().getString(R.string.tip_not_wifi_confirm), (dialog, which) -> {
            if(isModuleDownload){
                DialogUtils.showDownLoadProgress(mContext, mBookInfo, mStudyTypeEnum, null);
            }else{
                Bundle bundle = new Bundle();
                bundle.putString("bookid", mBookInfo.getBookId());
                bundle.putSerializable("studyTypeEnum", mStudyTypeEnum);
                UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.BATCH_DOWNLOAD, bundle);
            }
            dialog.dismiss();
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.tip_not_wifi_cancel),
                (dialog, which) -> dialog.dismiss());
        // Back press or an outside tap only dismisses, so no download starts.
        builder.setOnCancelListener(android.content.DialogInterface::dismiss);
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
        // After showing, the window width is set to the display width in pixels, e.g. 1080 on a
        // 1080-pixel-wide screen, so the prompt spans the screen.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams1 = dialog.getWindow().getAttributes();
        layoutParams1.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(layoutParams1);
    }
}
