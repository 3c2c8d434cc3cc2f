/*
 * Gets and sets a single string identifier.
 */
package app.tracker.api;

public interface IdStore {
    String getId();

    void setId(String id);
}
