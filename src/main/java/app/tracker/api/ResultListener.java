/*
 * Listener for change notifications: settings as six strings, header and config as JSON with a
 * changed flag, three-string id changes, and single key-value pairs.
 */
package app.tracker.api;

import org.json.JSONObject;

public interface ResultListener {

    void onSettingsChanged(boolean changed, String first, String second, String third, String fourth, String fifth, String sixth);

    void onHeaderUpdate(boolean changed, JSONObject header);

    void onDeviceIdChanged(String first, String second, String third);

    void onKeyValue(String key, String value);

    void onConfigUpdate(boolean changed, JSONObject config);
}
