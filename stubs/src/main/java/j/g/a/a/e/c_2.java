// Stand-in for the update-check library's CheckWorker (obfuscated j.g.a.a.e.c_2; the library is not served):
// does the network part of the version check and reports the answer through onResponse/onError.
package j.g.a.a.e;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class c_2 {

    /** Where a worker's result goes; set by the check flow. */
    public interface ResultListener {
        void onCheckResponse(String response);

        void onCheckFailure(Throwable throwable);
    }

    private ResultListener resultListener;
    private final AtomicBoolean reported = new AtomicBoolean();

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Runs the check for the given request. When useAsync() is false the flow calls this on a
     * background thread and it may block; when true it is called on the main thread and the worker
     * does its own threading.
     */
    public abstract void asyncCheck(j.g.a.a.h.a entity);

    public boolean useAsync() {
        return false;
    }

    /** The server's answer; only the first result of a check counts. */
    public void onResponse(String response) {
        if (reported.compareAndSet(false, true) && resultListener != null) {
            resultListener.onCheckResponse(response);
        }
    }

    public void onError(Throwable throwable) {
        if (reported.compareAndSet(false, true) && resultListener != null) {
            resultListener.onCheckFailure(throwable);
        }
    }
}
