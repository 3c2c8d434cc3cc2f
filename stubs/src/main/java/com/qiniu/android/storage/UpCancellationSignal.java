/* Stand-in for the Qiniu Android upload SDK (not served): asked before each chunk is sent; true stops the put. */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
