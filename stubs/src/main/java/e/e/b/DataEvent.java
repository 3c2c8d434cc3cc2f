/* Stand-in for the analytics SDK internals (e.e.*, not served): an event whose data is a JSON object. */
package e.e.b;

import org.json.JSONObject;

public class DataEvent extends SimpleEvent {
    public DataEvent(String key, JSONObject value) {
        super(key, false, value.toString());
    }
}
