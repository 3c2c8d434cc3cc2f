/*
 * Interface with a single method that receives a JSON object of parameters.
 */
package app.tracker.api;

import org.json.JSONObject;

public interface DataCallback {
    void onData(JSONObject params);
}
