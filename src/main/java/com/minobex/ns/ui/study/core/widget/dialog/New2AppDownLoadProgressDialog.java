/*
 * Shows the download progress for one book package and lets the user pause, resume or close it.
 * setUiBeforShow starts a DlManager task at once and wires the close, pause/resume and cancel
 * buttons. The task's callback posts each progress and error update to the UI thread, and on
 * success it dismisses the dialog and hands it to the listener. The pause/resume button's text
 * doubles as the pause state, read by its click handler and by pausedown. clearData cancels every
 * OkDownload task and deletes the book's files. The view fields are bound in onCreateView, so
 * setUiBeforShow and all callbacks must run after it.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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

public class New2AppDownLoadProgressDialog extends BaseDialog {
    public BookInfo mBookInfo;

    public TextView tvBookTitle;
    public TextView tvStatus;
    public ProgressBar progressBar;
    public RelativeLayout rlText;
    public TextView tvChange;
    public TextView tvTotal;
    public TextView tvOk;
    public TextView tvCancel;
    public ImageView mIvClose;

    /**
     * Set to true only in the success callback and never reset, so the listener can read it from
     * the dialog it receives.
     */
    public boolean downloadComplete; //标记当前下载任务是否下载完成

    public OnDailogListener onDailogListener;

    public StudyTypeEnum studyTypeEnum;

    //当前下载任务
    public DownloadTask baseDownloadTask;

    public int download;


    public New2AppDownLoadProgressDialog(Context context, BookInfo bookInfo, StudyTypeEnum studyTypeEnum, OnDailogListener onDailogListener){
        super(context);
        this.mBookInfo = bookInfo;
        this.studyTypeEnum = studyTypeEnum;
        this.onDailogListener = onDailogListener;
    }

    @Override
    public View onCreateView() {
        // Outside touches and the back key cannot close the dialog, so it only closes through the
        // close and cancel buttons, which cancel the task first, or through success or clearData.
        widthScale(DialogUtils.dialog_width_scale);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View inflate = View.inflate(mContext, R.layout.newapp_dialog_down_load_procress_pad, null);

        mIvClose = (ImageView) inflate.findViewById(R.id.iv_close);
        tvBookTitle = (TextView) inflate.findViewById(R.id.tv_book_title);
        tvStatus = (TextView) inflate.findViewById(R.id.tv_status);
        progressBar = (ProgressBar) inflate.findViewById(R.id.task_pb);

        rlText = (RelativeLayout) inflate.findViewById(R.id.rl_text);
        tvChange = (TextView) inflate.findViewById(R.id.tv_change);
        tvTotal = (TextView) inflate.findViewById(R.id.tv_total);
        tvOk = (TextView) inflate.findViewById(R.id.btn_ok);
        tvCancel = (TextView) inflate.findViewById(R.id.btn_cancel);
        return inflate;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void setUiBeforShow() {
        // Every branch sets the same title, so each study type shows the book name.
        switch (studyTypeEnum){
            case POINT:
                tvBookTitle.setText(mBookInfo.getBookName());
                break;
            case FM:
                tvBookTitle.setText(mBookInfo.getBookName());
                break;
            case ANI:
            case SCENE:
            case TEST:
            case ORAL:
                tvBookTitle.setText(mBookInfo.getBookName());
                break;
            default:
                tvBookTitle.setText(mBookInfo.getBookName());
                break;
        }
        //创建下载任务
        baseDownloadTask = createDownLoadTask();
        // This exact text marks the running state: the click handler and pausedown compare the
        // button text with it, so every place that sets it must use the same literal.
        tvOk.setText("暂停下载");
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // Cancels before dismissing so no callback keeps updating this dialog's views
                // after it closes.
                if (baseDownloadTask != null){
                    baseDownloadTask.cancel();
                }
                dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // While running, a click cancels the task and switches the button to the resume
                // text. Otherwise it tries to start a new task.
                if (StringUtils.equals(tvOk.getText(),"暂停下载")){
                    if (baseDownloadTask != null){
                        baseDownloadTask.cancel();
                    }
                    tvOk.setText("继续下载");
                }else {
                    // With no network the button stays on the resume text and a toast is shown. On
                    // mobile data the restart is left to showWifiDialog, which creates the task
                    // only if the user confirms.
                    if (!NetworkUtils.isNetworkConnected(mContext)){
                        SimpleToast.show(mContext, R.string.tip_no_internet);
                        return;
                    }
                    if (NetworkUtils.isMobileType(mContext)) {
                        showWifiDialog();
                        return;
                    }
                    baseDownloadTask = createDownLoadTask();
                    tvOk.setText("暂停下载");
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (baseDownloadTask != null){
                    baseDownloadTask.cancel();
                }
                dismiss();
            }
        });
    }

    private DownloadTask createDownLoadTask(){
       return DlManager.getInstance(mContext).downloadNewApp(mContext, mBookInfo, new DlSimpleCallback() {

            @Override
            public void before() {

            }

            @Override
            public void success(long totalBytes) {
                // The flag is set before dismiss and the listener call, so the listener sees a
                // completed download.
                downloadComplete = true;
                dismiss();
                if (onDailogListener != null){
                    onDailogListener.callback(New2AppDownLoadProgressDialog.this);
                }
            }

            @Override
            public void error(Throwable e) {
                // Posted to the UI thread because the button text is changed here. Resetting it to
                // the resume text lets the user retry with the same button.
                ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                    @Override
                    public void doOnUI() throws IOException {
                        if (tvOk != null){
                            tvOk.setText("继续下载");
                        }
                        TLog.log(e.getMessage());
                    }
                });
            }

            @Override
            public void progress(String url, long soFarBytes, long totalBytes, int percent, int state) {
                ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                    @Override
                    public void doOnUI() throws IOException {
                        // Derives the percent from the byte counts and ignores the percent
                        // argument: 25 of 100 bytes gives 0.25 × 100 = 25. With totalBytes 0 and
                        // soFarBytes 0 the float division gives NaN, which the int cast turns into
                        // 0.
                        int mPercent = (int) (((float)soFarBytes / (float)totalBytes) * 100);
                        // State 0 is the download phase, which shows the byte counts. Any other
                        // state shows the extracting status and hides both buttons and the size
                        // row, so the user cannot pause or cancel during that phase.
                        if (state == 0){
                            tvOk.setVisibility(View.VISIBLE);
                            rlText.setVisibility(View.VISIBLE);
                            tvStatus.setText("正在下载");
                            tvChange.setText(FormatUtils.size2String(soFarBytes));
                            tvTotal.setText(FormatUtils.size2String(totalBytes));
                            progressBar.setProgress(mPercent);
                        }else {
                            tvOk.setVisibility(View.GONE);
                            tvCancel.setVisibility(View.GONE);
                            rlText.setVisibility(View.GONE);
                            tvStatus.setText("正在解压");
                            progressBar.setProgress(mPercent);
                        }
                    }
                });
            }
        });
    }


    /**
     * Asks before downloading over mobile data. Confirming creates a new task and restores the
     * running text. Cancelling or pressing back only closes the prompt and leaves the progress
     * dialog on the resume text.
     */
    public void showWifiDialog() {
        AlertDialog.Builder delDialog = new AlertDialog.Builder(mContext);
        delDialog.setMessage(mContext.getResources().getString(R.string.tips_not_wifi));
        delDialog.setPositiveButton(mContext.getResources().getString(R.string.tip_not_wifi_confirm), (dlg, which) -> {
            baseDownloadTask = createDownLoadTask();
            if (tvOk != null){
                tvOk.setText("暂停下载");
            }
            dlg.dismiss();
        });
        delDialog.setNegativeButton(mContext.getResources().getString(R.string.tip_not_wifi_cancel), (dlg, which) -> dlg.dismiss());
        delDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }); //监督返回按钮
        AlertDialog dialog2 = delDialog.create();
        dialog2.show();
        Window win = dialog2.getWindow();
        WindowManager.LayoutParams params = dialog2.getWindow().getAttributes();
        // Sets the prompt to the full display width. This runs after show so the window's
        // attributes exist and are applied to the shown window.
        params.width = win.getWindowManager().getDefaultDisplay().getWidth();
        dialog2.getWindow().setAttributes(params);
    }


    /**
     * Acts only while the button shows the running text, which is set only right after a task is
     * created.
     */
    public void pausedown(){
        if (StringUtils.equals(tvOk.getText(),"暂停下载")){
            tvOk.setText("继续下载");
            baseDownloadTask.cancel();
        }
    }

    /**
     * Cancels every task on OkDownload's dispatcher, not only this book's, then deletes the files
     * DlManager keeps under the book URL.
     */
    public void clearData(){
        OkDownload.with().downloadDispatcher().cancelAll();

        DlManager.getInstance(mContext).delAllFileWithModule(mBookInfo.getUrl());

        // For FM the host screen is also finished, which needs mContext to be an Activity because
        // of the cast.
        switch (studyTypeEnum){
            case FM:
                ((Activity)mContext).finish();
                break;
        }
        dismiss();
    }

    public TextView getTvOk() {
        return tvOk;
    }

    public void setTvOk(TextView tvOk) {
        this.tvOk = tvOk;
    }
}
