package com.minobex.organ.newstandard.ui;

import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.core.widget.dialog.DialogUtils;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.sdk.UniNseSDK;

import java.io.IOException;

/**
 * Last step of the book.json → walkman.json → watchvideo.json chain. Runs on the UI thread, gives
 * the SDK the collected module list, and opens the download dialog. Status 0 shows "download"
 * wording and any other status shows "update".
 */
public class DownloadUiTask implements ThreadUtils.UITask {
    public final WatchVideoJsonCallback watchVideoCallback;

    public DownloadUiTask(WatchVideoJsonCallback watchVideoCallback) {
        this.watchVideoCallback = watchVideoCallback;
    }

    @Override
    public void doOnUI() throws IOException {
        BookInfo bookInfo = new BookInfo();
        bookInfo.setBookId(watchVideoCallback.walkmanCallback.downloadCallback.oldBookId);
        /**
         * 设置新内核的各个子项块内容
         */
        UniNseSDK.getInstance().setModulelist(watchVideoCallback.walkmanCallback.dlBeans);
        bookInfo.setBookName(watchVideoCallback.walkmanCallback.downloadCallback.bookDetail.getShowName());
        bookInfo.setFmUrl(watchVideoCallback.walkmanCallback.downloadCallback.bookDetail.getCover());
        // The URL is left empty because the download items come from the module list set above.
        bookInfo.setUrl("");
        String title = "";
        String tip = "";

        if (watchVideoCallback.walkmanCallback.downloadCallback.status == 0) {
            title = "下载提示";
            tip = "下载本册资源后才能继续使用哦";
        } else {
            title = "更新提示";
            tip = "更新本册资源后才能继续使用哦";
        }

        UniNseSDK.getInstance().setFromWhere("booklist");

        DialogUtils.showDownLoadwithCallBack(watchVideoCallback.walkmanCallback.downloadCallback.activity, bookInfo, title, tip, StudyTypeEnum.POINT, new DownloadDialogCallback(this));
    }
}
