/* Stand-in for the analytics SDK internals (e.e.*, not served): records all but the named events. */
package e.e.b;

import java.util.HashSet;

public class BlacklistFilter extends EventFilter {
    public BlacklistFilter(HashSet<String> names, EventFilter next) {
        super(names, next);
    }

    @Override
    protected boolean matches(String event) {
        return !names.contains(event);
    }
}
