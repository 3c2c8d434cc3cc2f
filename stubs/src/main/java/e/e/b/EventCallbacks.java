/* Stand-in for the analytics SDK internals (e.e.*, not served): the EventCallback2s each recorded event is handed to. */
package e.e.b;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tracker.api.EventCallback2;

public class EventCallbacks {
    private static final EventCallbacks INSTANCE = new EventCallbacks();
    public final List<EventCallback2> callbacks = new CopyOnWriteArrayList<>();

    public static EventCallbacks get() {
        return INSTANCE;
    }

    public void register(EventCallback2 callback) {
        callbacks.add(callback);
    }

    public void unregister(EventCallback2 callback) {
        callbacks.remove(callback);
    }

    public void deliver(SimpleEvent event) {
        for (EventCallback2 callback : callbacks) {
            event.deliver(callback);
        }
    }
}
