package network.manager;

import android.app.Application;
import android.content.Context;

import network.manager.api.ApiService;
import network.manager.dispatch.DownloadDispatcher;

import repository.RepositoryManager;

/**
 * Holds the network layer's ApiService and the download dispatcher built on it; both are made on
 * first use, after NetworkClient.init.
 */
public class DownloadManager {
    public Context context;
    public Application application;
    public DownloadDispatcher downloadDispatcher;

    public DownloadManager(Context context) {
        this.context = context;
    }

    public void attachApplication(Application application) {
        this.application = application;
    }

    public ApiService getApiService() {
        return RepositoryManager.getInstance(context).create(ApiService.class);
    }

    public synchronized DownloadDispatcher getDownloadDispatcher() {
        if (downloadDispatcher == null) {
            downloadDispatcher = new DownloadDispatcher(getApiService());
        }
        return downloadDispatcher;
    }
}
