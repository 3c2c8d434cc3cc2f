/* Stand-in for the Qiniu Android upload SDK (not served): the share of the file sent, 0 to 1, on the upload thread. */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
