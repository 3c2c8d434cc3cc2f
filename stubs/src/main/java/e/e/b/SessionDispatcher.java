/* Stand-in for the analytics SDK internals (e.e.*, not served): the EventListener2s of session events. */
package e.e.b;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tracker.api.EventListener2;

public class SessionDispatcher {
    private static final SessionDispatcher INSTANCE = new SessionDispatcher();
    public final List<EventListener2> listeners = new CopyOnWriteArrayList<>();

    public static SessionDispatcher get() {
        return INSTANCE;
    }

    public void register(EventListener2 listener) {
        listeners.add(listener);
    }

    public void unregister(EventListener2 listener) {
        listeners.remove(listener);
    }
}
