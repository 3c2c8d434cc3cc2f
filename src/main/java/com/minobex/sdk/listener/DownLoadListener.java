/*
 * Reports a download's stages: start, byte progress, unzip, pause, cancel, then success with book
 * details or failure.
 */
package com.minobex.sdk.listener;

public interface DownLoadListener {
    void onSuccess(String bookId, String bookPath, String cuId, int cateType);
    void onCancel();
    void onUnzipStart();
    void onUnzipProgress();
    void onDownloadProgress(long progress, long total);
    void onDownloadStart();
    void onFailure(String code, String message);
    void onPause();
}
