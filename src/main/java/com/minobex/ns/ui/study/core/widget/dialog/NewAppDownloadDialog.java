/*
 * Shows a dialog that offers to download or update a textbook, filled from a BookInfo and two
 * optional tip strings. onCreateView inflates a tablet or phone layout and sets the texts.
 * setUiBeforShow then loads the cover, wires the buttons and calls getTotalSize. For each module
 * in the SDK's shared module list whose filename contains walkman or watchvideo, getTotalSize
 * builds a URL with getRequestUrl and reads its content length on a worker thread. Download hands
 * the book to DialogUtils.showNewAppDownLoadProgress and closes this dialog. showWifiDialog is a
 * separate confirmation that leads to that same progress dialog or to a batch download page.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.minobex.ns.Constants;
import com.minobex.ns.bean.DlBean;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;
import com.norvivel.core.widget.glide.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.tracker.api.click.ClickTrackAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * The view fields stay null until onCreateView assigns them, and setUiBeforShow dereferences them
 * without checks, so it depends on onCreateView having run first.
 */
public class NewAppDownloadDialog extends BaseDialog<DownLoadDialog> {
    public Context mContext;
    public ImageView mIvCover;
    public ImageView mIvClose;
    public TextView mTvBookTitle;
    public TextView mTvCancel;
    public TextView mTvDownload;
    public TextView mTvTip;
    public TextView mTvDetailTip;
    public TextView mTvCurrentTip;

    public BookInfo mBookInfo;
    public StudyTypeEnum mStudyTypeEnum;
    public OnDailogListener onDailogListener;
    /**
     * Both tips are optional: a null or empty value leaves the layout's own text in place.
     */
    public String tip;
    public String detailTip;


    /**
     * The constructor only stores its arguments; no view is built until onCreateView.
     */
    public NewAppDownloadDialog(Context context, BookInfo bookInfo, String tip, String detailTip, StudyTypeEnum typeEnum, OnDailogListener listener) {
        super(context);
        this.mContext = context;
        this.mBookInfo = bookInfo;
        this.mStudyTypeEnum = typeEnum;
        this.onDailogListener = listener;
        this.tip = tip;
        this.detailTip = detailTip;
    }



    /*
     * Builds the resource URL of the module at the given position.
     * envType 2 and 1 use the release host, any other value the test host.
     */
    private String getRequestUrl(int position) {
        String url;
        if (Constants.envType == 2) {
            url = "/digitalBookEncrypt";
        } else {
            if (Constants.envType == 1) {
                url = "/digitalZipEncryptStag";
            } else {
                url = "/digitalZipEncrypt";
            }
        }
        // A blank book id yields null, and the caller then skips that module.
        String bookid = mBookInfo.getBookId();
        // The last path segment is the module's name, while getTotalSize selects modules by their
        // filename.
        String filename = UniNseSDK.getInstance().getModulelist().get(position).getName();
        if (StringUtils.isBlank(bookid))
            return null;
        try {
            // Encoding keeps the id as one path segment: "a b/c" becomes "a+b%2Fc".
            bookid = URLEncoder.encode(bookid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Java always supports UTF-8, so this single-argument form, which uses the platform
            // default charset, is not expected to run.
            bookid = URLEncoder.encode(bookid);
        }

        if (Constants.envType == 2) {
            url = "https://books.example" + url + "/" + bookid + "/" + filename;
        } else {
            if (Constants.envType == 1) {
                url = "https://books.example" + url + "/" + bookid + "/" + filename;
            } else {
                url = "http://qa.books.example" + url + "/" + bookid + "/" + filename;
            }
        }
        // HttpUrl.get throws IllegalArgumentException for text it cannot parse. The parsed URL
        // passes through Constants.toEnvUrl before it is returned as a string.
        url = Constants.toEnvUrl(HttpUrl.get(url)).toString();
        Log.e("sdk_url", url);
        return url;

    }

    /// Reads the content length of the walkman and watchvideo modules in the background and stores it as their size
    public void getTotalSize() {
        // A null or empty list does nothing. Each background task later looks the module up again
        // by index, so the modules must stay at the same indices until the tasks finish.
        List<DlBean> modulelist = UniNseSDK.getInstance().getModulelist();
        if (modulelist != null && modulelist.size() > 0) {
            for (int i = 0; i < modulelist.size(); i++) {
                if (modulelist.get(i).getFilename().contains("walkman") || modulelist.get(i).getFilename().contains("watchvideo")) {
                    String url = getRequestUrl(i);
                    if (url == null)
                        continue;
                    Log.e("xx12xx", url);
                    // The loop index is not effectively final, so it is copied into position for
                    // the anonymous task. url needs no copy because it is never reassigned.
                    int position = i;

                    // One independent task is started for each matching module, and each one
                    // writes only its own entry's size.
                    ThreadUtils.doOnThread(new ThreadUtils.ThreadTask() {
                        @Override
                        public void doOnThread() {
                            try {
                                URL u = new URL(url);
                                HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                                conn.connect();
                                // getContentLength returns -1 when the server sends no length or
                                // the length exceeds Integer.MAX_VALUE, and that -1 is then stored
                                // as the size.
                                long length = conn.getContentLength();
                                Log.e("xx12xx", length + "");
                                UniNseSDK.getInstance().getModulelist().get(position).setSize(length);
                            } catch (IOException e) {
                                // A failed request is reported on the UI thread as the download
                                // dialogs' other errors are; the module keeps its size.
                                ThreadUtils.doOnUIThread(() -> TLog.log(e.getMessage()));
                            }
                        }
                    });
                }
            }
        }

    }

    @Override
    public View onCreateView() {
        // The dialog width comes from the shared DialogUtils.dialog_width_scale before the layout
        // is chosen.
        widthScale(DialogUtils.dialog_width_scale);
        View inflate;
        // Both layouts must contain every id looked up below, since those views are used without
        // null checks.
        if (XAPPdeviceUtil.isTabletDevice(mContext)) {
            Log.e("xhabgsjnn", "1111111");
            inflate = View.inflate(mContext, R.layout.dialog_app_down_load_pad, null);
        } else {
            Log.e("xhabgsjnn", "22222222");
            inflate = View.inflate(mContext, R.layout.dialog_app_down_load, null);
        }


        mTvBookTitle = inflate.findViewById(R.id.tv_bookname);
        mTvCancel = inflate.findViewById(R.id.tv_cancel);
        mTvDownload = inflate.findViewById(R.id.tv_download);
        mIvCover = inflate.findViewById(R.id.iv_cover);
        mIvClose = inflate.findViewById(R.id.iv_close);
        mTvTip = inflate.findViewById(R.id.tv_tip);
        mTvDetailTip = inflate.findViewById(R.id.tv_detail_tip);
        mTvCurrentTip = inflate.findViewById(R.id.curent_tip);

        // A non-empty tip is shown as is. Whether it contains the first escaped text decides which
        // of two fixed pairs goes into the current-tip line and the download button.
        if (!StringUtils.isEmpty(this.tip)) {
            mTvTip.setText(tip);
            if (tip.contains("\u66f4\u65b0")) {
                mTvCurrentTip.setText("\u5f53\u524d\u66f4\u65b0\u6559\u6750");
                mTvDownload.setText("\u66f4\u65b0");
            } else {
                mTvCurrentTip.setText("\u5f53\u524d\u4e0b\u8f7d\u6559\u6750");
                mTvDownload.setText("\u4e0b\u8f7d");
            }

        }
        if (!StringUtils.isEmpty(this.detailTip)) {
            mTvDetailTip.setText(detailTip);
        }


        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // The cover is center-cropped and then passed through GlideRoundTransform, with the
        // placeholder shown while it loads.
        Glide.with(mContext)
                .load(mBookInfo.getFmUrl()).placeholder(R.drawable.ic_placeholder_standard)
                .transform(new CenterCrop(), new GlideRoundTransform(mContext, 0))
                .into(mIvCover);
        mTvBookTitle.setText(mBookInfo.getBookName());
        // Cancel and the close icon behave the same: they record the click with ClickTrackAgent
        // and dismiss without calling the listener.
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                dismiss();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                dismiss();
            }
        });
        mTvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // The progress dialog opens with StudyTypeEnum.POINT rather than the stored
                // mStudyTypeEnum, and it is opened before this dialog is dismissed.
                DialogUtils.showNewAppDownLoadProgress(mContext, mBookInfo, StudyTypeEnum.POINT, onDailogListener);
                dismiss();
            }
        });
        // Sizes are requested while the dialog is being prepared, so they fill in asynchronously
        // and may still be unset when Download is pressed.
        getTotalSize();
    }

    /**
     * On confirm, fromAudio chooses the action. True opens the download progress dialog with the
     * stored type. False opens the batch download page with the book id and type as Bundle
     * arguments. Cancel and back only close the dialog.
     */
    public void showWifiDialog(boolean fromAudio) {
        AlertDialog.Builder b = new AlertDialog.Builder(mContext);
        b.setMessage(mContext.getResources().getString(R.string.tips_not_wifi));
        b.setPositiveButton(mContext.getResources().getString(R.string.tip_not_wifi_confirm), (dialog, whichButton) -> {
            if (fromAudio) {
                DialogUtils.showNewAppDownLoadProgress(mContext, mBookInfo, mStudyTypeEnum, onDailogListener);
            } else {
                Bundle args = new Bundle();
                args.putString("bookid", mBookInfo.getBookId());
                args.putSerializable("studyTypeEnum", mStudyTypeEnum);
                UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.BATCH_DOWNLOAD, args);
            }
            dialog.dismiss();
        });

        b.setNegativeButton(mContext.getResources().getString(R.string.tip_not_wifi_cancel), (dialog, whichButton) -> {
            dialog.dismiss();
        });

        b.setOnCancelListener(dialog -> {
            dialog.dismiss();
        });

        final AlertDialog dialog = b.create();
        dialog.show();

        // The width is set after show(); the layout params are read from the shown window and
        // widened to the display's full width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();

        p.width = window.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(p);
    }
}
