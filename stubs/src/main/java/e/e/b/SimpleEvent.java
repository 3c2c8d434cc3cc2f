/* Stand-in for the analytics SDK internals (e.e.*, not served): an event with a name and JSON params, as the tracker keeps it. */
package e.e.b;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.api.EventCallback2;

public class SimpleEvent {
    public final String name;
    public final boolean bav;
    public final String params;
    public final long time = System.currentTimeMillis();
    /** Set when the tracker records it. */
    public String sessionId;
    public String userUniqueId;

    public SimpleEvent(String name, boolean bav, String params) {
        this.name = name;
        this.bav = bav;
        this.params = params;
    }

    public JSONObject paramsJson() {
        try {
            return params == null ? null : new JSONObject(params);
        } catch (JSONException e) {
            return null;
        }
    }

    public void deliver(EventCallback2 callback) {
        callback.onEvent(name, paramsJson());
    }
}
