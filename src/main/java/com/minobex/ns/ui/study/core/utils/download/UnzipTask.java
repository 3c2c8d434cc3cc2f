/*
 * Runs ResUNZip.unzip on a background thread to extract the archive at in into out, passing two
 * values taken from the UniNseSDK singleton, and reports to an UnzipCallback. Progress goes from
 * the ResUNZip.IProgress callback through publishProgress as strings. onPostExecute chooses
 * between error and success by whether doInBackground returned null. The UnzipCallback interface
 * declared here is also the callback type that NewUnZipTask takes.
 */
package com.minobex.ns.ui.study.core.utils.download;

import android.content.Context;
import android.os.AsyncTask;

import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.sdk.UniNseSDK;

public class UnzipTask extends AsyncTask<Void, String, Long> {
    public final String TAG = "UnzipTask";
    public final Context mContext;
    public String in;
    public String out;
    public UnzipCallback unzipCallback;
    public long totalBytes;
    public String errorMessage;

    public UnzipTask(Context mContext, String in, String out, UnzipCallback unzipCallback) {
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
            // Errors that ResUNZip reports through onError go straight to the callback here, apart
            // from exceptions, which are caught below and reported after the task ends.
            totalBytes = ResUNZip.unzip(in, out, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), new ResUNZip.IProgress() {
                @Override
                public void onError(String error) {
                    if (unzipCallback != null) {
                        unzipCallback.error(error);
                    }
                }

                @Override
                public void onProgress(String name, int currentpos, int totalpos) {
                    publishProgress(name,"" + currentpos, "" + totalpos);
                }

                @Override
                public void onDone() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            return null;
        }
        // Any non-null result counts as success; the byte count reported is the totalBytes field,
        // not this value.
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
            // Reverses the string packing done in doInBackground: index 0 is the entry name, 1 the
            // current position and 2 the total.
            unzipCallback.progress(progress[0], Integer.valueOf(progress[1]), Integer.valueOf(progress[2]));
        }
    }

    public interface UnzipCallback {
        void success(long totalBytes);

        void error(String error);

        void progress(String progress, int currentsize,int totalsize);
    }
}
