/*
 * Receives upload progress as an integer percent, the finished UpToken, or the failure.
 */
package app.upload.callback;

import app.upload.model.UpToken;

public interface UploadCallback {

    void onProgress(int progress);

    void onSuccess(UpToken ret);

    void onError(Exception ex);

}
