/* Stand-in for the analytics SDK internals (e.e.*, not served): decides by name which events are recorded; a further filter may follow. */
package e.e.b;

import java.util.HashSet;

public abstract class EventFilter {
    public final HashSet<String> names;
    public final EventFilter next;

    protected EventFilter(HashSet<String> names, EventFilter next) {
        this.names = names;
        this.next = next;
    }

    public boolean allows(String event) {
        return matches(event) && (next == null || next.allows(event));
    }

    protected abstract boolean matches(String event);
}
