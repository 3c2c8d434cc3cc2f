/*
 * Shows a prompt offering to download an update for a book module, then sends the user's choice to
 * a download path. onCreateView inflates one fixed layout, stores its views in the public fields
 * and hides the whole-book option. setUiBeforShow fills in the title and module text and wires the
 * buttons, so it depends on onCreateView having run first. Each download button checks
 * connectivity and then closes this dialog. On mobile data, showWifiDialog asks for confirmation
 * before the chosen action runs.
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
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

import app.tracker.api.click.ClickTrackAgent;

/**
 * 描述：定专辑（课本）更新 是咨询下载方式 弹框
 */

public class NewUpdataDownLoadDialog extends BaseDialog<DownLoadDialog> {

    /**
     * Book and study type are forwarded unchanged to the download progress dialog or the batch
     * download page and must be non-null by the time the UI is filled.
     */
    public BookInfo mBookInfo;
    public StudyTypeEnum mStudyTypeEnum;

    public LinearLayout llCancel;
    public LinearLayout llModule;
    public LinearLayout llAll;

    public LinearLayout llRoot;

    public TextView tvBookTitle;
    public TextView tvModule;

    public NewUpdataDownLoadDialog(Context context, BookInfo bookInfo, StudyTypeEnum studyTypeEnum) {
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

        // A single layout is used here regardless of channel; every ID below must exist in it,
        // since each lookup is cast and used without a null check.
        inflate = View.inflate(mContext, R.layout.dialog_down_updateload, null);
        tvBookTitle = (TextView) inflate.findViewById(R.id.tv_book_title);
        tvModule = (TextView) inflate.findViewById(R.id.tv_module);
        llModule = (LinearLayout) inflate.findViewById(R.id.ll_module);
        llAll = (LinearLayout) inflate.findViewById(R.id.ll_all);
        // The whole-book option starts hidden, leaving only cancel and the module update visible.
        llAll.setVisibility(View.GONE);
        llCancel = (LinearLayout) inflate.findViewById(R.id.ll_cancel);
        llRoot = (LinearLayout) inflate.findViewById(R.id.root);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        tvBookTitle.setText(mBookInfo.getBookName());
        // Uses the module name, not the task name, so a module named Unit 3 shows as Unit 3更新.
        tvModule.setText(mBookInfo.getModuleName() + "更新");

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
                    DialogUtils.showDownLoadProgress(mContext, mBookInfo, mStudyTypeEnum,null);
                }

                // Runs after every branch, so the prompt closes even when nothing was started.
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
                    // The batch download page reads the book ID and study type from these bundle
                    // keys.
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
     * opens the batch download page; the negative button and back both just close the alert.
     */
    public void showWifiDialog(boolean isAutoRemove) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(mContext.getResources().getString(R.string.tip_not_wifi_confirm), (dialog1, which) -> {
            if (isAutoRemove) {
                DialogUtils.showDownLoadProgress(mContext, mBookInfo, mStudyTypeEnum,null);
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
        // Attributes are changed after show(), once the window exists, so the alert spans the full
        // display width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        lay.width = window.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(lay);

    }
}
