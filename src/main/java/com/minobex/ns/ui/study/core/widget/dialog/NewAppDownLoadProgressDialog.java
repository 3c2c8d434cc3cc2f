/*
 * A progress dialog that downloads a book's modules one after another and shows their combined
 * progress. setUiBeforShow sums the sizes of every module in the SDK module list, starts a task
 * for the first module not yet marked downloaded, and wires the close, pause/resume and cancel
 * buttons. createDownLoadTask builds the URL for the module at index and hands it to NewDlManager.
 * Its success callback marks that module downloaded, advances index and chains the next task, so
 * index and baseDownloadTask are shared by the callbacks. Once index passes the end of the list,
 * the listener is called, a "downloadstatus" complete event is posted and the dialog dismisses.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.syririx.xbase.event.XEvent;
import com.minobex.ns.Constants;
import com.minobex.ns.bean.DlBean;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.utils.download.FormatUtils;
import com.minobex.ns.ui.study.core.utils.download.NewDlManager;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

import app.tracker.api.click.ClickTrackAgent;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.HttpUrl;

//进度下载弹窗
public class NewAppDownLoadProgressDialog extends BaseDialog {

    /**
     * View fields stay null until onCreateView binds them from the inflated layout.
     */
    public ImageView mIvClose;
    public TextView tvBookTitle;
    public TextView tvStatus;
    public ProgressBar progressBar;
    public RelativeLayout rlText;
    public TextView tvChange;
    public TextView tvTotal;
    public TextView tvOk;
    public TextView tvCancel;
    /**
     * Task for the module now downloading. It is replaced when a module succeeds or a download
     * resumes, and it is null when index has passed the list end or the book id is blank.
     */
    public DownloadTask baseDownloadTask;
    public BookInfo mBookInfo;
    public StudyTypeEnum studyTypeEnum;
    public boolean downloadComplete;
    public OnDailogListener onDailogListener;
    public int download;
    /**
     * Sum of all module sizes. getTotalSize adds to this value rather than resetting it, so it is
     * expected to run once, from setUiBeforShow.
     */
    public long totalSize = 0;

    /**
     * Only stores the book, type and listener here; views are not created until onCreateView.
     */
    public NewAppDownLoadProgressDialog(Context context, BookInfo book, StudyTypeEnum type, OnDailogListener onDailogListener) {
        super(context);
        this.mBookInfo = book;
        this.studyTypeEnum = type;
        this.onDailogListener = onDailogListener;
    }


    /**
     * Back presses and outside touches are disabled, so the dialog can only end through its own
     * buttons or through completion.
     */
    @Override
    public View onCreateView() {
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

        // Every branch sets the same title; the study type only changes behaviour in clearData.
        switch (studyTypeEnum) {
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
        // Must run before the first progress callback, because that callback divides by totalSize.
        getTotalSize();
        // Starts at the first module whose isDownload is false, so modules finished earlier are
        // skipped. For example, [done, done, pending] starts at index 2. If all modules are done,
        // no task starts and baseDownloadTask stays null.
        List<DlBean> mlist = UniNseSDK.getInstance().getModulelist();
        if (mlist != null && mlist.size() > 0) {
            for (int i = 0; i < mlist.size(); i++) {
                if (!mlist.get(i).isDownload()) {
                    Log.e("xx12xx", i + "   sss");
                    baseDownloadTask = createDownLoadTask(i);
                    break;
                }
            }
        }

        // The button's text doubles as the pause/resume state that its click handler checks.
        tvOk.setText("暂停下载");

        // Cancels the current task and every task in the OkDownload dispatcher, then dismisses.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (baseDownloadTask != null) {
                    baseDownloadTask.cancel();
                    OkDownload.with().downloadDispatcher().cancelAll();
                }
                dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // Pausing only cancels the task and leaves index unchanged, so resuming restarts
                // the same module.
                if (StringUtils.equals(tvOk.getText(), "暂停下载")) {
                    if (baseDownloadTask != null) {
                        baseDownloadTask.cancel();
                    }
                    tvOk.setText("继续下载");
                } else {
                    // Resuming with no network shows a toast. On mobile data it asks for
                    // confirmation first. On wifi it restarts the module at index directly.
                    if (!NetworkUtils.isNetworkConnected(mContext)) { // 无网络
                        SimpleToast.show(mContext, R.string.tip_no_internet);
                        return;
                    } else { // 网络状态
                        if (NetworkUtils.isMobileType(mContext)) { // 运营商网络
                            showWifiDialog();
                        } else { // wifi
                            baseDownloadTask = createDownLoadTask(index);
                            tvOk.setText("暂停下载");
                        }
                    }
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);

                if (baseDownloadTask != null) {
                    baseDownloadTask.cancel();
                    OkDownload.with().downloadDispatcher().cancelAll();
                }
                dismiss();
            }
        });
    }


    /**
     * Cancels all downloads and deletes this book's files through DlManager. For the FM type it
     * also finishes the host, which requires mContext to be an Activity.
     */
    public void clearData() {
        OkDownload.with().downloadDispatcher().cancelAll();
        DlManager dlManager = DlManager.getInstance(mContext);
        dlManager.delAllFileWithModule(mBookInfo.getUrl());
        switch (studyTypeEnum) {
            case POINT:

                break;
            case FM: {
                ((Activity) mContext).finish();
            }
            break;
            case ANI:
            case TEST:
            case ORAL:
            case SCENE:

                break;
            default:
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

    /**
     * Position in the module list of the current download. createDownLoadTask sets it, success
     * advances it, and it is reset to 0 once the list is finished.
     */
    public int index = 0;
    /**
     * URL of the most recently created task, kept for logging in success.
     */
    public String addressUrl = "";

    /**
     * Confirming restarts the module at index and restores the pause label, while the negative
     * button or back only closes the prompt. The width is set to the display width after show,
     * once the window exists.
     */
    public void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(mContext.getResources().getString(R.string.tip_not_wifi_confirm), (dialog, which) -> {
            baseDownloadTask = createDownLoadTask(index);
            if (tvOk != null) {
                tvOk.setText("暂停下载");
            }
            dialog.dismiss();
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.tip_not_wifi_cancel), (dialog, which) -> dialog.dismiss());
        builder.setOnCancelListener(DialogInterface::dismiss);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Bytes of the modules before index, which are the ones already finished in this chain. It
     * returns 0 when index is 0 or out of range. For example, sizes [100, 200, 300] with index 2
     * give 300.
     */
    public long getCurrentSize() {
        List<DlBean> mlist = UniNseSDK.getInstance().getModulelist();
        long size = 0;
        if (mlist != null && mlist.size() > 0 && index != 0 && index < mlist.size()) {
            for (int i = 0; i < index; i++) {
                size += mlist.get(i).getSize();
            }
        }
        return size;
    }

    public void getTotalSize() {
        List<DlBean> mlist = UniNseSDK.getInstance().getModulelist();
        if (mlist != null && mlist.size() > 0) {
            for (int i = 0; i < mlist.size(); i++) {
                totalSize += mlist.get(i).getSize();
            }
        }

    }

    /**
     * An ins past the list end means every module is done. In that case it calls the listener with
     * a new Dialog, posts complete, dismisses, resets index and returns null.
     */
    private DownloadTask createDownLoadTask(int ins) {
        index = ins;
        if (ins >= UniNseSDK.getInstance().getModulelist().size()) {
            Log.e("xx12xx11", "dok");
            onDailogListener.callback(new Dialog(mContext));
            XEvent.post("downloadstatus", "complete");
            dismiss();
            index = 0;
            return null;
        }
        addressUrl = "";
        // envType picks both the path segment and the host below.
        int envType = Constants.envType;
        String devType;
        if (envType == 2) {
            devType = "/digitalBookEncrypt";
        } else if (envType == 1) {
            devType = "/digitalZipEncryptStag";
        } else {
            devType = "/digitalZipEncrypt";
        }
        String bookId = mBookInfo.getBookId();
        String rName = UniNseSDK.getInstance().getModulelist().get(index).getName();
        // A blank book id returns null without starting anything, though index has already been
        // updated.
        if (StringUtils.isBlank(bookId)) {
            return null;
        }

        String bid = null;
        // Encodes the id as UTF-8, falling back to the deprecated single-argument encoder if that
        // charset is refused.
        try {
            bid = URLEncoder.encode(bookId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bid = URLEncoder.encode(bookId);
        }
        if (Constants.envType == 2) {
            addressUrl = ("https://resources.example" + devType + "/" + bid + "/" + rName);
        } else if (Constants.envType == 1) {
            addressUrl = ("https://resources.example" + devType + "/" + bid + "/" + rName);
        } else {
            addressUrl = ("http://test.resources.example" + devType + "/" + bid + "/" + rName);
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed URL; the parsed URL is then
        // rewritten by Constants.toEnvUrl.
        addressUrl = Constants.toEnvUrl(HttpUrl.get(addressUrl)).toString();

        Log.e("sdk_url", addressUrl);
        return NewDlManager.getInstance().download(addressUrl, new NewDlManager.DlCallback() {
            @Override
            public void before() {

            }

            @Override
            public void downloaded() {

            }

            @Override
            public void downloading(int progress) {

            }

            @Override
            public void pause() {

            }

            // Changes the label away from "暂停下载", so the next tap on tvOk takes the resume branch.
            @Override
            public void error(Throwable e) {
                ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                    @Override
                    public void doOnUI() throws IOException {
                        if (tvOk != null) {
                            tvOk.setText("继续");
                        }
                        TLog.log(e.getMessage());
                    }
                });
            }

            @Override
            public void progress(final String url, final long soFarBytes, long totalBytes, int percent, int grayFlag) {
                // Progress arrives off the UI thread, so all view updates are posted to it.
                ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                    @Override
                    public void doOnUI() throws IOException {
                        if (index >= UniNseSDK.getInstance().getModulelist().size()) {
                            Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
                            progressBar.setProgress(0);
                            dismiss();
                            index = 0;
                        }
                        // Percent across all modules. For example, with sizes [100, 200, 300] the
                        // total is 600; at index 2 with soFarBytes 150, the result is (300 + 150)
                        // * 100 / 600 = 75.
                        int p = (int) ((getCurrentSize() + soFarBytes) * 100 / totalSize);

                        Log.e("xxssll", "p:" + p + " : totalSize:" + totalSize + " cur:" + (getCurrentSize() + soFarBytes));
                        // Views are only updated when grayFlag is 0.
                        if (grayFlag == 0) {
                            tvOk.setVisibility(View.VISIBLE);
                            rlText.setVisibility(View.VISIBLE);
                            tvStatus.setText("正在下载");
                            // Clamps the displayed byte count to totalSize so it never shows more
                            // than the total.
                            long cur = (getCurrentSize() + soFarBytes) >= totalSize ? totalSize : (getCurrentSize() + soFarBytes);
                            tvChange.setText(FormatUtils.size2String(cur));
                            tvTotal.setText(FormatUtils.size2String(totalSize));
                            progressBar.setProgress(p);
                        }
                        // Once the combined bytes reach the total, it shows a toast, posts
                        // complete and dismisses. This can fire before success arrives for the
                        // last module.
                        if ((getCurrentSize() + soFarBytes) >= totalSize) {
                            Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
                            progressBar.setProgress(0);
                            XEvent.post("downloadstatus", "complete");
                            dismiss();
                        }
                    }
                });
            }

            @Override
            public void success(long totalSize) {
                if (index >= UniNseSDK.getInstance().getModulelist().size()) {
                    onDailogListener.callback(new Dialog(mContext));
                    Log.e("xx12xx11", "dok");
                    XEvent.post("downloadstatus", "complete");
                    UniNseSDK.getInstance().getModulelist().get(index).setDownload(true);
                    dismiss();
                    index = 0;
                } else {
                    UniNseSDK.getInstance().getModulelist().get(index).setDownload(true);
                    Log.e("xx12xx12", UniNseSDK.getInstance().getModulelist().get(index).getFilename() + index + ":xxx:" + addressUrl);
                    index++;
                    XEvent.post("downloadstatus", index + "");
                    baseDownloadTask = createDownLoadTask(index);
                }

            }
        });
    }
}
