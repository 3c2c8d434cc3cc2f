package com.minobex.organ.newstandard.ui;

import android.app.Dialog;
import android.util.Log;

import com.syririx.xbase.utils.SPUtils;
import com.minobex.ns.ui.study.core.widget.dialog.OnDailogListener;

/**
 * Runs when the new resource download dialog finishes, and marks the book's pt_dl_status as 2.
 * Unlike the old resource path, it does not write pt_dl_version.
 */
public class DownloadDialogCallback implements OnDailogListener {
    public final DownloadUiTask downloadUiTask;

    public DownloadDialogCallback(DownloadUiTask downloadUiTask) {
        this.downloadUiTask = downloadUiTask;
    }

    @Override
    public void callback(Dialog dialog) {
        Log.e("xxx123", "2222");
        SPUtils.put("pt_dl_status" + downloadUiTask.watchVideoCallback.walkmanCallback.downloadCallback.bookBean.getOldBookId(), 2);
    }
}
