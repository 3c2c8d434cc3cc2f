/*
 * Lazily creates one shared HTTPS-configured UploadManager and reuses it for every upload.
 */
package app.upload.sdk;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class QiniuManager {

    public static volatile UploadManager uploadManager;

    /**
     * Double-checked locking on the volatile field means only the first caller builds the manager
     * under the lock; later calls return it without locking.
     */
    public static UploadManager getUploadManager() {
        if (uploadManager == null) {
            synchronized (QiniuManager.class) {
                if (uploadManager == null) {
                    // 重用uploadManager。一般地，只需要创建一个uploadManager对象
                    Configuration config = new Configuration.Builder().useHttps(true).build();
                    uploadManager = new UploadManager(config);
                }
            }
        }

        return uploadManager;
    }

}
