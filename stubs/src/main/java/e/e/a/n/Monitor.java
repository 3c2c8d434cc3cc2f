/* Stand-in for the analytics SDK internals (e.e.*, not served): the monitor type Tracker.setMonitor registers. */
package e.e.a.n;

public interface Monitor {
}
