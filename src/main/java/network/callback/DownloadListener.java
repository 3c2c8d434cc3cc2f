/*
 * Callbacks for the lifecycle of one download, each receiving the DownloadTask; onProgress also
 * receives a progress value and a size.
 */
package network.callback;

import cn.alnora.network.entity.DownloadTask;

public interface DownloadListener {

    void onStart(DownloadTask task);

    void onProgress(DownloadTask task, float progress, long size);

    void onComplete(DownloadTask task);

    void onError(DownloadTask task);

    void onPause(DownloadTask task);

}
