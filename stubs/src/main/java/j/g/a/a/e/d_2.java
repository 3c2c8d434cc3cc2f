// Stand-in for the update-check library's DownloadCallback (obfuscated j.g.a.a.e.d_2; the library is not served):
// the APK download's progress, delivered on the main thread.
package j.g.a.a.e;

import java.io.File;

public interface d_2 {
    void onDownloadStart();

    /** Only reported when the server gives the length (total > 0). */
    void onDownloadProgress(long current, long total);

    /** The file has passed the FileChecker. */
    void onDownloadComplete(File file);

    void onDownloadError(Throwable throwable);
}
