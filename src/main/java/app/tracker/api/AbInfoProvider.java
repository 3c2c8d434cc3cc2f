/*
 * Interface supplying a config string and a version string on request.
 */
package app.tracker.api;

public interface AbInfoProvider {
    String getConfig();

    String getVersion();
}
