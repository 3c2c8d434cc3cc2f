/* Stand-in for the analytics SDK internals (e.e.*, not served): the legacy provider type, only passed around. */
package e.e.b;

public interface LegacyProvider {
}
