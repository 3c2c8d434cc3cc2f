/*
 * Shows a download chooser for a task of a book: the label uses the task name, and module download
 * goes through DialogUtils.showKBDownLoadProgress, while the whole-book option opens the batch
 * download page. onCreateView inflates the layout and keeps its views in fields. setUiBeforShow
 * then fills those views, clears one stored preference and wires the buttons, so it depends on
 * onCreateView having run first. On a mobile connection a download waits for confirmation in
 * showWifiDialog, and with no connection only a toast appears. Every button click closes the
 * chooser.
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
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

import app.tracker.api.click.ClickTrackAgent;

public class NewKbDownLoadDialog extends BaseDialog<DownLoadDialog> {
    /**
     * Book whose name, task name and id feed the labels and both download actions; it is set once
     * in the constructor.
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
    /**
     * Separate copy of the constructor's context, used only for the preference write in
     * setUiBeforShow; the rest of the code uses the base class's mContext.
     */
    public Context context;

    public NewKbDownLoadDialog(Context context, BookInfo bookInfo, StudyTypeEnum mStudyTypeEnum) {
        super(context);
        this.mBookInfo = bookInfo;
        this.mStudyTypeEnum = mStudyTypeEnum;
        this.context = context;
    }

    @Override
    public View onCreateView() {
        // Width comes from the shared factor in DialogUtils, the same one the module chooser uses.
        widthScale(DialogUtils.dialog_width_scale);
        final View inflate = View.inflate(mContext, R.layout.dialog_down_load, null);
        tvBookTitle = (TextView) inflate.findViewById(R.id.tv_book_title);
        tvModule = (TextView) inflate.findViewById(R.id.tv_module);
        llModule = (LinearLayout) inflate.findViewById(R.id.ll_module);
        llAll = (LinearLayout) inflate.findViewById(R.id.ll_all);
        llCancel = (LinearLayout) inflate.findViewById(R.id.ll_cancel);
        llRoot = (LinearLayout) inflate.findViewById(R.id.root);
        // For either of these SDK launch sources the whole-book option is hidden, leaving task
        // download and cancel.
        if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
            llAll.setVisibility(View.GONE);
        }
        return inflate;
    }


    @Override
    public void setUiBeforShow() {
        tvBookTitle.setText(mBookInfo.getBookName());
        // The task name, not the module name, labels this option; a null task name prints as null
        // followed by the suffix.
        tvModule.setText(mBookInfo.getTaskName() +"下载");
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                dismiss();
            }
        });
        // Each time the chooser is prepared, this key is reset to an empty string before any
        // button is tapped, so even choosing Cancel leaves it cleared.
        SharedPreferencesUtils.setString(context,"kbcontinuereadmoduleanchorpath","");
        llModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // With no connection only a toast appears and nothing downloads, yet the chooser
                // still closes below.
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    SimpleToast.show(mContext, R.string.tip_no_internet);
                } else {
                    if(NetworkUtils.isMobileType(mContext)){
                        // true makes the confirm button in the separate dialog start the task
                        // download.
                        showWifiDialog(true);
                    }else{
                        // Uses the KB progress dialog; the confirm path in showWifiDialog calls
                        // the same method, so both paths start the same download.
                        DialogUtils.showKBDownLoadProgress(mContext, mBookInfo, mStudyTypeEnum, null);
                    }
                }
                // Runs on every branch; the confirmation is a separate AlertDialog, so it stays
                // open after this chooser closes.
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
                        // showWifiDialog builds the same bundle, so the keys must match in both
                        // places.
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
     * isModuleDownload picks the confirm action: true opens the KB download progress, false opens
     * the batch download page, matching the two direct paths in setUiBeforShow.
     */
    public void showWifiDialog(boolean isModuleDownload) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(mContext.getResources().getString(R.string.tip_not_wifi_confirm), (dialog, which) -> {
            if(isModuleDownload){
                DialogUtils.showKBDownLoadProgress(mContext, mBookInfo, mStudyTypeEnum, null);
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
        // Back press or an outside tap only dismisses, starting no download.
        builder.setOnCancelListener(android.content.DialogInterface::dismiss);
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
        // After showing, the width is set to the display width in pixels, e.g. 720 on a
        // 720-pixel-wide screen, so the prompt spans the screen.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams1 = dialog.getWindow().getAttributes();
        layoutParams1.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(layoutParams1);
    }
}
