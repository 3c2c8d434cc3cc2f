/*
 * Unpacks a book's archive from in to out on a background thread through ResUNZip.newAppUnzip,
 * using the SDK's resource app id and key, and passes progress, errors and the byte count to an
 * UnzipTask.UnzipCallback. Progress leaves the worker through publishProgress as three strings and
 * is parsed back to ints in onProgressUpdate on the main thread. onPostExecute reports success
 * with the totalBytes field only when the task was not cancelled and doInBackground returned
 * non-null.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.content.Context;
import android.os.AsyncTask;

import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.UnzipTask;
import com.minobex.sdk.UniNseSDK;

public class NewAppUnzipTask extends AsyncTask<Void, String, Long> {
    public final String TAG;

    public final Context mContext;
    public String in;
    public String out;
    public String bookid;

    public UnzipTask.UnzipCallback unzipCallback;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask orders those two steps.
     */
    public long totalBytes;

    public NewAppUnzipTask(String bookid, Context mContext, String in, String out, UnzipTask.UnzipCallback unzipCallback) {
        TAG = "UnzipTask";
        this.mContext = mContext;
        this.in = in;
        this.out = out;
        this.bookid = bookid;
        this.unzipCallback = unzipCallback;
    }


    @Override
    public void onPreExecute() {
    }

    @Override
    public Long doInBackground(Void... params) {
        try {
            totalBytes = ResUNZip.newAppUnzip(bookid, in, out, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), new ResUNZip.IProgress() {
                @Override
                public void onProgress(String zipEntryName, int bytesReadInEntry, int numBytesInEntry) {
                    // The numbers travel as strings because the progress type is String, e.g. 512
                    // of 2048 bytes becomes (entry, "512", "2048").
                    publishProgress(zipEntryName, bytesReadInEntry + "", numBytesInEntry + "");
                }

                @Override
                public void onDone() {

                }

                @Override
                public void onError(String error) {
                    if (unzipCallback != null) {
                        // This error goes straight to the callback instead of through
                        // publishProgress, and it does not change the value that doInBackground
                        // returns.
                        unzipCallback.error(error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception is reported from the worker thread, and the null return keeps
            // onPostExecute from also reporting success.
            if (unzipCallback != null)
                unzipCallback.error(e.getMessage());
            return null;
        }

        // null after an error; success reports the totalBytes field instead.
        return 0l;
    }

    /**
     * Declares the same three methods as UnzipTask.UnzipCallback, but the task holds and calls the
     * UnzipTask one.
     */
    public interface UnzipCallback {
        void progress(String zipEntryName, int bytesReadInEntry, int numBytesInEntry);

        void error(String msg);

        void success(long totalBytes);
    }


    @Override
    public void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (unzipCallback != null)
            unzipCallback.progress(values[0], Integer.valueOf(values[1]), Integer.valueOf(values[2]));
    }


    @Override
    public void onPostExecute(Long length) {
        // A cancelled or failed task never reports success.
        if (isCancelled() || length == null)
            return;
        if (unzipCallback != null)
            unzipCallback.success(totalBytes);
    }
}
