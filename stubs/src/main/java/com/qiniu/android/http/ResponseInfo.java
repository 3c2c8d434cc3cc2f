/*
 * Stand-in for the Qiniu Android upload SDK (not served): the outcome of one upload as the
 * stand-in UploadManager reports it.
 */
package com.qiniu.android.http;

public final class ResponseInfo {
    /** The transfer failed before an HTTP answer arrived. */
    public static final int NETWORK_ERROR = -1;
    /** The UpCancellationSignal stopped the transfer. */
    public static final int CANCELLED = -2;

    public final int statusCode;
    /** Null on success; else the server's "error" text or the local failure. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isCancelled() {
        return statusCode == CANCELLED;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error='" + error + "'}";
    }
}
