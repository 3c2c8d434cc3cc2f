/*
 * Process-wide entry point for networking, created once through init with a Context and
 * NetworkOptions. The constructor runs NetworkSetup, applies the debug flag, initialises
 * ResourceUtils and builds a DownloadManager. The ApiService and the DownloadDispatcher are both
 * read from that DownloadManager. getInstance returns null until init has run.
 */
package network.client;

import android.app.Application;
import android.content.Context;

import network.manager.DownloadManager;
import network.manager.api.ApiService;
import network.manager.dispatch.DownloadDispatcher;
import network.options.NetworkOptions;
import network.utils.NetworkSetup;
import network.utils.ResourceUtils;

public class NetworkClient {
    /**
     * volatile, so the double-checked locking in init publishes a fully constructed instance to
     * other threads.
     */
    public static volatile NetworkClient INSTANCE;

    public NetworkOptions options;
    public Context context;

    /**
     * 下载管理器
     */
    public DownloadManager downloadManager;

    public NetworkClient(Context context, NetworkOptions options) {
        this.options = options;
        this.context = context;

        NetworkSetup.init();
        NetworkSetup.setDebugMode(options.debugMode);

        ResourceUtils.init(context);

        if (downloadManager == null)
            downloadManager = new DownloadManager(context);
    }

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    /**
     * 构建NetworkClient
     * @param context 上下文
     * @param builder 配置信息
     */
    public static NetworkClient init(Context context, NetworkOptions builder) {
        // Only the first call builds the client; later calls return the same instance and ignore
        // their arguments.
        if (INSTANCE == null) {
            synchronized (NetworkClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NetworkClient(context, builder);
                }
            }
        }
        return INSTANCE;
    }


    public NetworkOptions getOptions() {
        return options;
    }

    /**
     * 获取ApiService
     * 注意先调用了NetworkClient的init后才能使用ApiService
     * @return ApiService
     */
    public ApiService getApiService() {
        // Delegates to the DownloadManager built in the constructor.
        return downloadManager.getApiService();
    }

    public DownloadDispatcher getDownloadHandler() {
        return downloadManager.getDownloadDispatcher();
    }

    /**
     * 与Application关联
     * @param application app实例
     */
    public void attachApplication(Application application) {
        if (downloadManager != null) {
            downloadManager.attachApplication(application);
        }
    }

}
