/*
 * Handles the download prompt's callback by saving status 2 under a preference key made from
 * "pt_dl_status" and the book's old id.
 */
package com.minobex;

import android.app.Dialog;
import android.util.Log;

import com.syririx.xbase.utils.SPUtils;
import com.minobex.ns.ui.study.core.widget.dialog.OnDailogListener;

public class BookDownloadDialogCallback implements OnDailogListener {

    public final ShowDownloadDialogTask task;

    public BookDownloadDialogCallback(ShowDownloadDialogTask task) {
        this.task = task;
    }

    @Override
    public void callback(Dialog dialog) {
        Log.e("xxx123", "2222");
        // Example: old id 17 gives the key "pt_dl_status17". The detail is reached back through
        // the task, anim, walkman and book callbacks.
        SPUtils.put("pt_dl_status" + task.animCallback.walkCallback.newBookCallback.detail.getOldBookId(), 2);
    }
}
