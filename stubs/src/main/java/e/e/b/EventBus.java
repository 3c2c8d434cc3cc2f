/* Stand-in for the analytics SDK internals (e.e.*, not served): the ResultListeners told of device id and config changes. */
package e.e.b;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tracker.api.ResultListener;

public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    public final List<ResultListener> listeners = new CopyOnWriteArrayList<>();

    public static EventBus get() {
        return INSTANCE;
    }

    public void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ResultListener listener) {
        listeners.remove(listener);
    }
}
