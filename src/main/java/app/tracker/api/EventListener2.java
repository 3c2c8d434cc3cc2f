/*
 * Listener keyed by a long id, with hooks for an event, an error and a send.
 */
package app.tracker.api;

import org.json.JSONObject;

public interface EventListener2 {
    void onEvent(long id, String version, JSONObject params);

    void onEventError(long id, String error);

    void onEventSent(long id, String old, JSONObject params);
}
