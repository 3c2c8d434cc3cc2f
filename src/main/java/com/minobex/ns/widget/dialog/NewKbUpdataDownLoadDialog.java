/*
 * Shows a prompt offering to download an update for a knowledge-base book, then sends the user's
 * choice to a download path. onCreateView picks a layout by distribution channel, stores its views
 * in the public fields and hides the whole-book option. setUiBeforShow fills in the title and task
 * text and wires the buttons, so it relies on onCreateView having run first. Each download button
 * checks connectivity before acting and then closes this dialog. On mobile data, showWifiDialog
 * asks for confirmation before the same action runs.
 */
package com.minobex.ns.widget.dialog;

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
import com.minobex.ns.ui.study.core.widget.dialog.DialogUtils;
import com.minobex.ns.ui.study.core.widget.dialog.DownLoadDialog;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

import app.tracker.api.click.ClickTrackAgent;

/**
 * 描述：新版 知识库进入 更新提示弹框
 */

public class NewKbUpdataDownLoadDialog extends BaseDialog<DownLoadDialog> {


    /**
     * Book and study type are passed unchanged to the download progress dialog or the batch
     * download page; they are first read when the UI is filled, so they must be non-null by then.
     */
    public BookInfo mBookInfo;
    public StudyTypeEnum mStudyTypeEnum;

    public LinearLayout llCancel;
    public LinearLayout llModule;
    public LinearLayout llAll;

    public LinearLayout llRoot;

    public TextView tvBookTitle;
    public TextView tvModule;

    public NewKbUpdataDownLoadDialog(Context context, BookInfo bookInfo, StudyTypeEnum studyTypeEnum) {
        super(context);
        mBookInfo = bookInfo;
        mStudyTypeEnum = studyTypeEnum;
    }

    @Override
    public View onCreateView() {
        // Sizes the dialog as a fraction of the screen width, using the scale shared through
        // DialogUtils.
        widthScale(DialogUtils.dialog_width_scale);

        View inflate = null;

        // The alternate layout is used only when the channel equals this exact constant; both
        // layouts must define every ID looked up below, since each result is cast and used without
        // a null check.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            inflate = View.inflate(mContext, R.layout.dialog_down_updateload_xbz, null);
        } else {
            inflate = View.inflate(mContext, R.layout.dialog_down_updateload, null);
        }

        tvBookTitle = (TextView) inflate.findViewById(R.id.tv_book_title);
        tvModule = (TextView) inflate.findViewById(R.id.tv_module);
        llModule = (LinearLayout) inflate.findViewById(R.id.ll_module);
        llAll = (LinearLayout) inflate.findViewById(R.id.ll_all);
        // The whole-book option starts hidden, so only cancel and the single-task update are
        // offered, though its listener is still wired below.
        llAll.setVisibility(View.GONE);
        llCancel = (LinearLayout) inflate.findViewById(R.id.ll_cancel);
        llRoot = (LinearLayout) inflate.findViewById(R.id.root);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        tvBookTitle.setText(mBookInfo.getBookName());
        // Appends the word for update to the task name, so a task named Unit 3 shows as Unit 3更新.
        tvModule.setText(mBookInfo.getTaskName() + "更新");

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
                // 检查网络
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    SimpleToast.show(mContext, R.string.tip_no_internet);
                } else if (NetworkUtils.isMobileType(mContext)) {// 是否使用移动网络
                    showWifiDialog(true);
                } else {
                    DialogUtils.showKBDownLoadProgress(mContext, mBookInfo, mStudyTypeEnum,null);
                }

                // Reached on every branch, so this prompt closes even when only the no-network
                // toast was shown.
                dismiss();
            }
        });

        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // 检查网络
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    SimpleToast.show(mContext, R.string.tip_no_internet);
                } else if (NetworkUtils.isMobileType(mContext)) {// 是否使用移动网络
                    showWifiDialog(false);
                } else {
                    Bundle bundle = new Bundle();
                    // The batch download page is keyed by the bookid and studyTypeEnum entries of
                    // this bundle.
                    bundle.putString("bookid", mBookInfo.getBookId());
                    bundle.putSerializable("studyTypeEnum", mStudyTypeEnum);
                    UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.BATCH_DOWNLOAD, bundle);
                }

                dismiss();
            }
        });

    }

    /**
     * Confirms use of mobile data: on confirm, true starts the single download progress and false
     * opens the batch download page; cancel or back only closes the alert.
     */
    public void showWifiDialog(boolean isAutoRemove) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(mContext.getResources().getString(R.string.tip_not_wifi_confirm), (dialog1, which) -> {
            if (isAutoRemove) {
                DialogUtils.showKBDownLoadProgress(mContext, mBookInfo, mStudyTypeEnum,null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("bookid", mBookInfo.getBookId());
                bundle.putSerializable("studyTypeEnum", mStudyTypeEnum);
                UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.BATCH_DOWNLOAD, bundle);
            }
            dialog1.dismiss();
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.tip_not_wifi_cancel), (dialog1, which) -> dialog1.dismiss());
        builder.setOnCancelListener(dialog12 -> dialog12.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
        // The width is changed after show(), once the window exists, stretching the alert to the
        // full display width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        lay.width = window.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(lay);
    }
}
