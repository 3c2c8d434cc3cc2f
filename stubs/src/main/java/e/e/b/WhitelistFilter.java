/* Stand-in for the analytics SDK internals (e.e.*, not served): records only the named events. */
package e.e.b;

import java.util.HashSet;

public class WhitelistFilter extends EventFilter {
    public WhitelistFilter(HashSet<String> names, EventFilter next) {
        super(names, next);
    }

    @Override
    protected boolean matches(String event) {
        return names.contains(event);
    }
}
