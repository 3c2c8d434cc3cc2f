/* Stand-in for the analytics SDK internals (e.e.*, not served): answers a settings request (Tracker.requestSettings). */
package e.e.a.s;

import org.json.JSONObject;

public interface RequestCallback {
    void onResult(JSONObject settings);
}
