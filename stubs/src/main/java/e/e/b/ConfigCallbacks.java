/* Stand-in for the analytics SDK internals (e.e.*, not served): the ConfigCallbacks told when the config is ready. */
package e.e.b;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tracker.api.ConfigCallback;

public class ConfigCallbacks {
    public static final List<ConfigCallback> callbacks = new CopyOnWriteArrayList<>();

    public static void register(ConfigCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public static void unregister(ConfigCallback callback) {
        callbacks.remove(callback);
    }
}
