/*
 * Unpacks the archive at in into out on a background thread through ResUNZip.newUnzip and reports
 * back through an UnzipTask.UnzipCallback. Progress leaves the ResUNZip.IProgress callback as
 * three strings via publishProgress and is parsed back to numbers in onProgressUpdate. A caught
 * exception is recorded in errorMessage and signalled by a null result, which onPostExecute turns
 * into an error call; otherwise it reports the totalBytes field.
 */
package com.minobex.ns.ui.study.core.utils.download;

import android.content.Context;
import android.os.AsyncTask;

import com.minobex.ns.ui.study.core.utils.ResUNZip;

public class NewUnZipTask extends AsyncTask<Void, String, Long> {
    public final String TAG = "UnzipTask";
    public final Context mContext;
    public String in;
    public String out;
    public UnzipTask.UnzipCallback unzipCallback;
    public long totalBytes;
    public String errorMessage;

    public NewUnZipTask(Context mContext, String in, String out, UnzipTask.UnzipCallback unzipCallback) {
        this.mContext = mContext;
        this.in = in;
        this.out = out;
        this.unzipCallback = unzipCallback;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public Long doInBackground(Void... nothing) {
        try {
            // The returned count is kept in totalBytes rather than in the task result, because
            // onPostExecute reads the field when it reports success.
            totalBytes = ResUNZip.newUnzip(in, out, new ResUNZip.IProgress() {
                @Override
                public void onError(String error) {
                    if (unzipCallback != null) {
                        unzipCallback.error(error);
                    }
                }

                @Override
                public void onProgress(String name, int currentpos, int totalpos) {
                    // Numbers are sent as strings because the progress type is String; for example
                    // position 3 of 10 becomes "3" and "10", and onProgressUpdate turns them back
                    // into 3 and 10.
                    publishProgress(name,"" + currentpos, "" + totalpos);
                }

                @Override
                public void onDone() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            // A null result is the failure signal that onPostExecute checks before choosing error
            // over success.
            return null;
        }
        return 0l;
    }

    @Override
    public void onPostExecute(Long result) {
        // A cancelled task reports nothing; an error is reported here, on the UI thread, instead of
        // success.
        if (isCancelled()) {
            return;
        }
        if (unzipCallback != null) {
            if (result == null) {
                unzipCallback.error(errorMessage);
            } else {
                unzipCallback.success(totalBytes);
            }
        }
    }

    @Override
    public void onProgressUpdate(String... progress) {//进度
        super.onProgressUpdate(progress);
        if (unzipCallback != null) {
            unzipCallback.progress(progress[0], Integer.valueOf(progress[1]), Integer.valueOf(progress[2]));
        }
    }

    public interface UnzipCallback {
        void success(long totalBytes);

        void error(String error);

        void progress(String progress, int currentsize, int totalsize);
    }
}
