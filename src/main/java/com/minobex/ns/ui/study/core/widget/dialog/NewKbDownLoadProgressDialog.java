/*
 * Shows a non-dismissable dialog that downloads one module zip of a book and reports its progress.
 * The download starts as soon as the dialog is prepared for showing, through the OkDownload-based
 * NewDlManager. The OK button acts as a pause/resume toggle, and each resume creates a new task
 * from the cached address. Progress callbacks are posted to the UI thread to update the bar and
 * the size labels. On success, the module's new digest or resource entry is merged into the book
 * JSON stored in SPUtils, the dialog closes and the listener is called.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.utils.SPUtils;
import com.minobex.ns.Constants;
import com.minobex.ns.model.study.NewBookJson;
import com.minobex.ns.model.study.NewResObj;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.utils.download.FormatUtils;
import com.minobex.ns.ui.study.core.utils.download.NewDlManager;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.ChannelUtils;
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

import okhttp3.HttpUrl;

/**
 * The type parameter T is used only in the BaseDialog type argument; no member of this class uses
 * it.
 */
public class NewKbDownLoadProgressDialog<T> extends BaseDialog<DownLoadProgressDialog<T>> {
    public OnDailogListener onDailogListener;
    public TextView tvBookTitle, tvCancel, tvOk, tvStatus, tvModule, tvChange, tvTotal;
    public ProgressBar progressBar;
    public BookInfo mBookInfo;
    /**
     * Stays empty until the first createDownLoadTask call builds it, then is reused, so every
     * later resume downloads from the same address.
     */
    public String addressUrl = "";
    public int download;
    public StudyTypeEnum studyTypeEnum;
    /**
     * Holds the task currently running; it is replaced on each resume and is null when the book id
     * is blank.
     */
    public DownloadTask baseDownloadTask;
    public RelativeLayout rlText;

    /**
     * Only stores its arguments; the views are created later in onCreateView, so no view field can
     * be used before the dialog is built.
     */
    public NewKbDownLoadProgressDialog(Context context, BookInfo bookinfo, StudyTypeEnum studyTypeEnum,
                                       OnDailogListener onDailogListener) {
        super(context);
        this.mBookInfo = bookinfo;
        this.studyTypeEnum = studyTypeEnum;
        this.onDailogListener = onDailogListener;
    }

    /**
     * Both touch-outside and back-key cancelling are turned off, so the dialog closes only through
     * the cancel button, clearData or a successful download.
     */
    @Override
    public View onCreateView() {
        widthScale(DialogUtils.dialog_width_scale);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View contentView = null;
        // ChannelUtils.getCHANNEL() must not return null here, since equals is called on it; the
        // one named channel gets its own layout, and the view ids below must exist in both
        // layouts.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            contentView = View.inflate(mContext, R.layout.dialog_down_load_procress_xbz, null);
        } else {
            contentView = View.inflate(mContext, R.layout.dialog_down_load_procress, null);
        }

        tvBookTitle = (TextView) contentView.findViewById(R.id.tv_book_title);
        tvStatus = (TextView) contentView.findViewById(R.id.tv_status);
        tvModule = (TextView) contentView.findViewById(R.id.tv_module);
        progressBar = (ProgressBar) contentView.findViewById(R.id.task_pb);
        rlText = (RelativeLayout) contentView.findViewById(R.id.rl_text);
        tvChange = (TextView) contentView.findViewById(R.id.tv_change);
        tvTotal = (TextView) contentView.findViewById(R.id.tv_total);
        tvOk = (TextView) contentView.findViewById(R.id.btn_ok);
        tvCancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        return contentView;
    }

    /**
     * Fills the title and module labels for each study type, then starts the download at once; FM
     * hides the module label, and the default case shows it without setting text.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void setUiBeforShow() {
        switch (studyTypeEnum) {
            case POINT:
                tvBookTitle.setText(mBookInfo.getBookName());
                tvModule.setVisibility(View.VISIBLE);
                tvModule.setText(mBookInfo.getTaskName());
                break;
            case SCENE:
                tvBookTitle.setText(mBookInfo.getBookName());
                tvModule.setVisibility(View.VISIBLE);
                tvModule.setText(mBookInfo.getModuleName());
                break;
            case FM:
                tvBookTitle.setText(mBookInfo.getBookName());
                tvModule.setVisibility(View.GONE);
                break;
            case ANI:
                tvBookTitle.setText(mBookInfo.getBookName());
                tvModule.setVisibility(View.VISIBLE);
                tvModule.setText(mBookInfo.getModuleName());
                break;
            case ORAL:
                tvBookTitle.setText(mBookInfo.getBookName());
                tvModule.setVisibility(View.VISIBLE);
                tvModule.setText(mBookInfo.getModuleName());
                break;
            case TEST:
                tvBookTitle.setText(mBookInfo.getBookName());
                tvModule.setVisibility(View.VISIBLE);
                tvModule.setText(mBookInfo.getModuleName());
                break;
            default:
                tvBookTitle.setText(mBookInfo.getBookName());
                tvModule.setVisibility(View.VISIBLE);
                break;
        }
        // The download begins before the user presses anything, so the button starts with the
        // pause label.
        baseDownloadTask = createDownLoadTask();
        tvOk.setText("暂停");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // The button's own text is the pause/resume state; changing either label string
                // here without changing the others breaks the toggle.
                if (StringUtils.equals(tvOk.getText(), "暂停")) {
                    if (baseDownloadTask != null) baseDownloadTask.cancel();
                    tvOk.setText("继续");
                } else {
                    // A resume with no network shows a toast and keeps the resume label; on mobile
                    // data the Wi-Fi confirmation dialog starts the task itself if the user
                    // agrees.
                    if (!NetworkUtils.isNetworkConnected(mContext)) {
                        SimpleToast.show(mContext, R.string.tip_no_internet);
                        return;
                    }
                    if (NetworkUtils.isMobileType(mContext)) {
                        showWifiDialog();
                        return;
                    }
                    baseDownloadTask = createDownLoadTask();
                    tvOk.setText("暂停");
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // For FM the host Activity is also finished, which needs mContext to be an
                // Activity or the cast throws.
                if (baseDownloadTask != null) baseDownloadTask.cancel();
                switch (studyTypeEnum) {
                    case FM:
                        ((Activity) mContext).finish();
                        break;
                }
                dismiss();
            }
        });
    }

    public TextView getTvOk() {
        return tvOk;
    }

    public void setTvOk(TextView tvOk) {
        this.tvOk = tvOk;
    }

    /**
     * 执行下载
     */
    private DownloadTask createDownLoadTask() {

        // The URL is built only when none is cached: an environment-specific path, the URL-encoded
        // book id, then the zip name.
        if (StringUtils.isEmpty(addressUrl)) {
            String modulePath;
            if (Constants.envType == 2) {
                modulePath = "/digitalBookEncrypt";
            } else if (Constants.envType == 1) {
                modulePath = "/digitalZipEncryptStag";
            } else {
                modulePath = "/digitalZipEncrypt";
            }
            String bookId = mBookInfo.getBookId();
            String moduleName;
            // Word and picture modules download as the module name plus .zip; any other module
            // downloads its full archive, e.g. "unit1" becomes "unit1_all.zip".
            if (mBookInfo.getModuleName().contains("word") || mBookInfo.getModuleName().contains("pic")) {
                moduleName = mBookInfo.getModuleName() + ".zip";
            } else {
                moduleName = mBookInfo.getModuleName() + "_all.zip";
            }
            // getModuleName() has already been called above, so the module name must be non-null
            // even when this early null return is taken.
            if (StringUtils.isBlank(bookId)) return null;
            try {
                // If UTF-8 encoding throws, the single-argument URLEncoder.encode is used instead,
                // which encodes with the platform default charset.
                bookId = URLEncoder.encode(bookId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                bookId = URLEncoder.encode(bookId);
            }
            // envType 2 and 1 use the same https host, while any other value uses a separate host
            // over plain http.
            if (Constants.envType == 2) {
                addressUrl = "https://cdn.example" + modulePath + "/" + bookId + "/" + moduleName;
            } else if (Constants.envType == 1) {
                addressUrl = "https://cdn.example" + modulePath + "/" + bookId + "/" + moduleName;
            } else {
                addressUrl = "http://test.cdn.example" + modulePath + "/" + bookId + "/" + moduleName;
            }
            // HttpUrl.get throws IllegalArgumentException on a malformed address;
            // Constants.toEnvUrl may then rewrite the parsed URL before it is cached.
            addressUrl = Constants.toEnvUrl(HttpUrl.get(addressUrl)).toString();
            String download = addressUrl;
            android.util.Log.e("sdk_url", download);
        }
        // Only error, progress and success do anything; before, downloading, downloaded and pause
        // are left empty.
        return NewDlManager.getInstance().download(addressUrl, new NewDlManager.DlCallback() {
            @Override
            public void before() {

            }

            @Override
            public void downloading(int speed) {

            }

            @Override
            public void downloaded() {

            }

            @Override
            public void pause() {

            }

            @Override
            public void error(Throwable e) {
                // Network callbacks may arrive off the main thread, so the button change is posted
                // to the UI thread; setting the resume label lets the next click start a fresh
                // task.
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
            public void progress(String path, long soFarBytes, long totalBytes, int speed, int state) {
                ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                    @Override
                    public void doOnUI() throws IOException {
                        // Percentage of bytes received, e.g. 512 of 2048 bytes gives 0.25 × 100 =
                        // 25.
                        int progress = (int) (((float) soFarBytes / (float) totalBytes) * 100);
                        // State 0 means downloading and shows the byte counts; any other state is
                        // shown as unzipping, where the buttons and counts are hidden so the user
                        // cannot pause or cancel.
                        if (state == 0) {
                            tvOk.setVisibility(View.VISIBLE);
                            rlText.setVisibility(View.VISIBLE);
                            tvStatus.setText("正在下载");
                            tvChange.setText(FormatUtils.size2String(soFarBytes));
                            tvTotal.setText(FormatUtils.size2String(totalBytes));
                            progressBar.setProgress(progress);
                        } else {
                            tvOk.setVisibility(View.GONE);
                            tvCancel.setVisibility(View.GONE);
                            rlText.setVisibility(View.GONE);
                            tvStatus.setText("正在解压");
                            progressBar.setProgress(progress);
                        }

                    }
                });
            }

            @Override
            public void success(long finishDate) {
                NewBookJson json;
                // The stored book JSON is read using the book's local path as the SPUtils key and
                // parsed into NewBookJson before the downloaded module's data is merged into it.
                json = JSON.parseObject(SPUtils.get(mBookInfo.getLocalPath()), NewBookJson.class);
                // For a word module only the word digest is copied from the SDK's current book
                // JSON, and it is saved only when that digest is non-null.
                if (mBookInfo.getModuleName().contains("word")) {

                    if (UniNseSDK.getInstance().getNewBookJson().getWordModuleMessageDigest() != null) {
                        json.setWordModuleMessageDigest(UniNseSDK.getInstance().getNewBookJson().getWordModuleMessageDigest());
                        SPUtils.put(mBookInfo.getLocalPath(), JSON.toJSONString(json));
                    }

                } else if (mBookInfo.getModuleName().contains("pic")) {

                    // For a picture module the icon digest is copied into the existing game icon;
                    // when none is stored, the SDK's whole game icon object is used instead.
                    if (json.getGameIcon() != null) {
                        json.getGameIcon().setIconPicZipMessageDigest(UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPicZipMessageDigest());
                    } else {
                        json.setGameIcon(UniNseSDK.getInstance().getNewBookJson().getGameIcon());
                    }
                    SPUtils.put(mBookInfo.getLocalPath(), JSON.toJSONString(json));

                } else {
                    // For other modules the stored entry is replaced only when both the stored and
                    // the SDK resource maps already contain the module; the new entry is marked as
                    // updated before saving.
                    if (json.getResobj() != null && UniNseSDK.getInstance().getNewBookJson().getResobj() != null) {
                        NewResObj oldResObj = json.getResobj().get(mBookInfo.getModuleName());
                        NewResObj newResObj = UniNseSDK.getInstance().getNewBookJson().getResobj().get(mBookInfo.getModuleName());
                        if (oldResObj != null && newResObj != null) {
                            newResObj.setHasUpdate(true);
                            json.getResobj().put(mBookInfo.getModuleName(), newResObj);
                            SPUtils.put(mBookInfo.getLocalPath(), JSON.toJSONString(json));
                        }
                    }
                }

                // The flag is set before dismiss and the listener call, so both already see the
                // download as finished.
                downloadComplete = true;
                dismiss();
                if (onDailogListener != null) {
                    onDailogListener.callback(NewKbDownLoadProgressDialog.this);
                }
            }
        });
    }

    /**
     * Set to true only in the success callback, and never reset within this class.
     */
    public boolean downloadComplete;

    /**
     * Cancels every task in the OkDownload dispatcher, not just this dialog's, then deletes the
     * module's files by the book URL. As with cancel, FM also finishes the host Activity.
     */
    public void clearData() {
        OkDownload.with().downloadDispatcher().cancelAll();

        DlManager.getInstance(mContext).delAllFileWithModule(mBookInfo.getUrl());
        switch (studyTypeEnum) {
            case FM:
                ((Activity) mContext).finish();
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Asks before downloading over mobile data; only the positive button creates a new task and
     * restores the pause label, while the negative button and back dismiss just this prompt.
     */
    public void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.tips_not_wifi));

        builder.setPositiveButton(mContext.getResources().getString(R.string.tip_not_wifi_confirm), (dialog, which) -> {

            baseDownloadTask = createDownLoadTask();
            if (tvOk != null) {
                tvOk.setText("暂停");
            }
            dialog.dismiss();
        });

        builder.setNegativeButton(mContext.getResources().getString(R.string.tip_not_wifi_cancel), (dialog, i) -> {
            dialog.dismiss();
        });
        builder.setOnCancelListener(dialog -> dialog.dismiss());
        AlertDialog dialog2 = builder.create();
        dialog2.show();
        Window dialogWindow = dialog2.getWindow();
        WindowManager.LayoutParams p = dialog2.getWindow().getAttributes();
        // The width is set after show(), because the window's attributes are read from the shown
        // dialog, and it is stretched to the full display width.
        p.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialog2.getWindow().setAttributes(p);

    }

}
