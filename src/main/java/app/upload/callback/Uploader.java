/*
 * Starts one upload described by an UploadParam and reports the outcome to the callback.
 */
package app.upload.callback;

import app.upload.model.UploadParam;

public interface Uploader {

    void start(UploadParam param, UploadCallback callback);

}
