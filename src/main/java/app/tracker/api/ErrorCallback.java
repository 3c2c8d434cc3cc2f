/*
 * Interface that receives an error message together with its throwable.
 */
package app.tracker.api;

public interface ErrorCallback {
    void onError(String msg, Throwable th);
}
