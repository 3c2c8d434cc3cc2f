/*
 * Runs on the UI thread after the watch-video response is handled. It publishes the accumulated
 * download list to the SDK as the module list and builds a BookInfo from the book detail. It then
 * shows the download dialog with BookDownloadDialogCallback as its listener.
 */
package com.minobex;

import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.core.widget.dialog.DialogUtils;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.sdk.UniNseSDK;

import java.io.IOException;

public class ShowDownloadDialogTask implements ThreadUtils.UITask {

    public final AnimVideoListCallback animCallback;

    public ShowDownloadDialogTask(AnimVideoListCallback animCallback) {
        this.animCallback = animCallback;
    }

    @Override
    public void doOnUI() throws IOException {
        BookInfo bookInfo = new BookInfo();
        // The book id here is the detail's file name, while the dialog callback's preference key
        // uses the old book id.
        bookInfo.setBookId(animCallback.walkCallback.newBookCallback.detail.getFileName());
        // Hands over the same list object the three callbacks filled.
        UniNseSDK.getInstance().setModulelist(animCallback.walkCallback.dlList);
        bookInfo.setBookName(animCallback.walkCallback.newBookCallback.detail.getShowName());
        bookInfo.setUrl("");
        DialogUtils.showDownLoadwithCallBack(animCallback.walkCallback.newBookCallback.handler.listOwner.bookOwner.activity, bookInfo, "下载提示",
                "下载本册资源后才能继续使用哦", StudyTypeEnum.POINT, new BookDownloadDialogCallback(this));
    }
}
