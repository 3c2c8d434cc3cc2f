package network.manager.dispatch;

import cn.alnora.network.entity.DownloadTask;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import network.callback.DownloadObserver;
import network.manager.api.ApiService;

/**
 * Runs downloads on the IO scheduler; DownloadObserver writes the file and reports to the task's
 * handler.
 */
public class DownloadDispatcher {
    private final ApiService apiService;

    public DownloadDispatcher(ApiService apiService) {
        this.apiService = apiService;
    }

    public void start(DownloadTask task) {
        if (task.compositeDisposable == null) {
            task.compositeDisposable = new CompositeDisposable();
        }
        apiService.download(task.url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new DownloadObserver(task) {
                });
    }
}
