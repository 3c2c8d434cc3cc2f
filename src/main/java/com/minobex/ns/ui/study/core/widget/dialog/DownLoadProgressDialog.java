/*
 * Shows and drives one module download. Showing the dialog starts the task in setUiBeforShow, the
 * progress callback updates the bar and labels on the UI thread, and success dismisses the dialog
 * and calls the optional listener. The OK button's label doubles as the pause state: pausing
 * cancels the current DownloadTask, and resuming creates a fresh one through createDownLoadTask
 * after network checks. Cancelling, or clearData, removes the module's files through DlManager
 * and, for the FM study type, also finishes the host activity.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.utils.download.DlSimpleCallback;
import com.minobex.ns.ui.study.core.utils.download.FormatUtils;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

import app.tracker.api.click.ClickTrackAgent;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;

import java.io.IOException;

public class DownLoadProgressDialog<T> extends BaseDialog<DownLoadProgressDialog<T>> {

    public TextView tvBookTitle;
    /**
     * tvOk reads 暂停 while downloading and 继续 while paused. The click handler, pausedown, the wifi
     * confirm and the error callback all test or set this text, so a change to either string must
     * be made in all of them.
     */
    public TextView tvStatus,tvOk,tvCancel,tvTotal,tvChange;
    public BookInfo mBookInfo;
    /**
     * Replaced with a new task on each resume, so pause and cancel act on the latest one.
     */
    public DownloadTask baseDownloadTask;
    public TextView tvModule;
    public StudyTypeEnum studyTypeEnum;
    public ProgressBar progressBar;
    public RelativeLayout rlText;
    public int download;
    public boolean downloadComplete;
    public OnDailogListener onDailogListener;


    public DownLoadProgressDialog(Context context, BookInfo bookInfo, StudyTypeEnum studyTypeEnum, OnDailogListener onDailogListener) {
        super(context);
        this.mBookInfo = bookInfo;
        this.studyTypeEnum = studyTypeEnum;
        this.onDailogListener = onDailogListener;
    }

    @Override
    public View onCreateView() {
        widthScale(DialogUtils.dialog_width_scale);
        // Back and an outside tap cannot close it, so it closes only through the cancel button or
        // a successful download.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View inflate = View.inflate(mContext, R.layout.dialog_down_load_procress, null);
        tvBookTitle = inflate.findViewById(R.id.tv_book_title);
        tvStatus = inflate.findViewById(R.id.tv_status);
        tvModule = inflate.findViewById(R.id.tv_module);
        progressBar = inflate.findViewById(R.id.task_pb);
        rlText = inflate.findViewById(R.id.rl_text);
        tvChange = inflate.findViewById(R.id.tv_change);
        tvTotal = inflate.findViewById(R.id.tv_total);
        tvOk = inflate.findViewById(R.id.btn_ok);
        tvCancel = inflate.findViewById(R.id.btn_cancel);
        return inflate;
    }

    public TextView getTvOk() {
        return tvOk;
    }

    public void setTvOk(TextView tvOk) {
        this.tvOk = tvOk;
    }

    /**
     * Pauses from outside the dialog. It acts only when the label reads 暂停, so calling it while
     * already paused does nothing.
     */
    public void pausedown(){
        if (StringUtils.equals(tvOk.getText(),"暂停")){
            tvOk.setText("继续");
            if (baseDownloadTask != null) baseDownloadTask.cancel();
        }
    }

    public void clearData() {
        // Cancels every task held by OkDownload's dispatcher, not only this dialog's task, before
        // deleting the module's files.
        OkDownload.with().downloadDispatcher().cancelAll();
        DlManager.getInstance(mContext).delAllFileWithModule(mBookInfo.getUrl());
        switch (studyTypeEnum){
            // For FM the cast needs mContext to be an Activity; the host screen is closed along
            // with the files.
            case FM://fm
                ((Activity) mContext).finish();
                break;
            default:
                break;

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void setUiBeforShow() {
        // The title is set for every type. The module line is hidden for FM, shown with the module
        // name for the listed types, and shown without new text in the default case.
        switch (studyTypeEnum) {
            case POINT://知识点
                tvBookTitle.setText(mBookInfo.getBookName());
                tvModule.setVisibility(View.VISIBLE);
                tvModule.setText(mBookInfo.getModuleName());
                tvModule.setVisibility(View.VISIBLE);
                break;
            case FM://fm
                tvBookTitle.setText(mBookInfo.getBookName());
                tvModule.setVisibility(View.GONE);
                break;
            case ANI://动画
            case SCENE:
            case TEST://试题
            case ORAL:
                tvBookTitle.setText(mBookInfo.getBookName());
                tvModule.setVisibility(View.VISIBLE);
                tvModule.setText(mBookInfo.getModuleName());
                break;
            default:
                tvBookTitle.setText(mBookInfo.getBookName());
                tvModule.setVisibility(View.VISIBLE);
                break;
        }

        // The download starts here, so it begins as soon as the dialog is shown, and the label
        // starts as 暂停.
        baseDownloadTask = createDownLoadTask();
        tvOk.setText("暂停");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                if (StringUtils.equals(tvOk.getText(),"暂停")){
                    if (baseDownloadTask != null) baseDownloadTask.cancel();
                    tvOk.setText("继续");
                }else {
                    // Resuming repeats the checks in DownLoadDialog. No network gives a toast and
                    // leaves the label at 继续. Mobile data hands the restart to the confirm button
                    // of showWifiDialog.
                    if (!NetworkUtils.isNetworkConnected(mContext)) {
                        SimpleToast.show(mContext, R.string.tip_no_internet);
                        return;
                    }
                    if (NetworkUtils.isMobileType(mContext)) {
                        showWifiDialog();
                    } else {
                        baseDownloadTask = createDownLoadTask();
                        tvOk.setText("暂停");
                    }
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // Cancelling stops only this dialog's task, unlike clearData, which cancels all
                // tasks.
                if (baseDownloadTask != null) baseDownloadTask.cancel();
                DlManager.getInstance(mContext).delAllFileWithModule(mBookInfo.getUrl());
                switch (studyTypeEnum){
                    case FM://fm
                        ((Activity) mContext).finish();
                        break;
                    default:
                        break;

                }
                dismiss();
            }
        });
    }

    private DownloadTask createDownLoadTask() {
        // DlManager returns the task it starts. Its callbacks touch views, so progress and error
        // switch to the UI thread through ThreadUtils.
        return DlManager.getInstance(mContext).download(mContext, mBookInfo, new DlSimpleCallback() {

            @Override
            public void before() {

            }

            @Override
            public void progress(String url, final long soFarBytes, final long totalBytes, int percent, int state) {
                // The percent is recomputed from the byte counts: 512 of 2048 bytes gives 0.25 *
                // 100 = 25. The float division keeps the fraction that integer division would drop
                // to 0.
                ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                    @Override
                    public void doOnUI() throws IOException {
                        //下载进度百分比
                        int c = (int) ((soFarBytes / (float) totalBytes) * 100);
                        Log.e("xxppxx", c + ":" + "22222");
                        // Any non-zero state counts as extraction. Pause, cancel and the byte
                        // counts are hidden so the user cannot interrupt it, while the bar keeps
                        // showing the computed percent.
                        if (state == 0) {//正在下载
                            tvOk.setVisibility(View.VISIBLE);
                            rlText.setVisibility(View.VISIBLE);
                            tvStatus.setText("正在下载");
                            tvChange.setText(FormatUtils.size2String(soFarBytes));
                            tvTotal.setText(FormatUtils.size2String(totalBytes));
                            progressBar.setProgress(c);
                        } else {//正在解压
                            tvOk.setVisibility(View.GONE);
                            tvCancel.setVisibility(View.GONE);
                            rlText.setVisibility(View.GONE);
                            tvStatus.setText("正在解压");
                            progressBar.setProgress(c);
                        }

                    }
                });
            }

            @Override
            public void success(long fileSize) {
                // Set before dismiss and before the listener runs, so the listener, which receives
                // this dialog, already sees it as true.
                downloadComplete = true;
                dismiss();
                if (onDailogListener != null) {
                    onDailogListener.callback(DownLoadProgressDialog.this);
                }
            }

            @Override
            public void error(Throwable e) {
                ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                    @Override
                    public void doOnUI() throws IOException {
                        // Resetting the label to 继续 lets the next tap resume through the network
                        // checks; the error message is only logged.
                        if(tvOk != null){
                            tvOk.setText("继续");
                        }
                        TLog.log(e.getMessage());
                    }
                });
            }

        });
    }

    /**
     * Confirmation for mobile data. Confirm creates a new task and sets the label back to 暂停,
     * while the negative button or a cancel leaves the download paused. The window is widened to
     * the display width after show().
     */
    public void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(mContext.getResources().getString(R.string.tip_not_wifi_confirm), (dialog, which) -> {
            baseDownloadTask = createDownLoadTask();
            if(tvOk != null){
                tvOk.setText("暂停");
            }
            dialog.dismiss();
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.tip_not_wifi_cancel), (dialog, which) -> dialog.dismiss());
        builder.setOnCancelListener(dialog -> dialog.dismiss());
        AlertDialog mWifiDialog = builder.create();
        mWifiDialog.show();
        Window window = mWifiDialog.getWindow();
        WindowManager.LayoutParams lp;
        lp = mWifiDialog.getWindow().getAttributes();
        lp.width = window.getWindowManager()
                .getDefaultDisplay().getWidth();
        mWifiDialog.getWindow().setAttributes(lp);
    }
}
