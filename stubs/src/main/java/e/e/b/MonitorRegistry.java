/* Stand-in for the analytics SDK internals (e.e.*, not served): the registered monitors. */
package e.e.b;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import e.e.a.n.Monitor;

public class MonitorRegistry {
    public static final MonitorRegistry instance = new MonitorRegistry();
    public final List<Monitor> monitors = new CopyOnWriteArrayList<>();

    public void register(Monitor monitor) {
        monitors.add(monitor);
    }
}
