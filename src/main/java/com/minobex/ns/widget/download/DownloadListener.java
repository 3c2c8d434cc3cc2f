/*
 * Callbacks a downloader reports through: start, progress with sizes and percentage, finish with
 * the file path, failure, stop and pause.
 */
package com.minobex.ns.widget.download;

public interface DownloadListener
{

    public abstract void onDownloadProgress(int downloadedSize, int totalSize, int progress);

    public abstract void onDownloadFinish(String filePath);

    public abstract void onDownloadFail();

    public abstract void onDownloadStart();

    public abstract void onDownloadStop();

    public abstract void onDownloadPause();
}
