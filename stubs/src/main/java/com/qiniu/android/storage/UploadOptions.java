/* Stand-in for the Qiniu Android upload SDK (not served): the options of one put. */
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
    final Map<String, String> params;
    final String mimeType;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    /** params: extra form fields sent with the file; mimeType: null for application/octet-stream. */
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
