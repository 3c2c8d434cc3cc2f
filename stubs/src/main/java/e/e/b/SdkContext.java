/* Stand-in for the analytics SDK internals (e.e.*, not served): the init config and the tracker's stored values. */
package e.e.b;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.api.AppConfig;

public class SdkContext {
    public final SharedPreferences prefs;
    public final SharedPreferences customPrefs;
    public final AppConfig config;

    public SdkContext(Application app, AppConfig config) {
        this.config = config;
        prefs = app.getSharedPreferences("tracker_" + config.getAid(), Context.MODE_PRIVATE);
        customPrefs = app.getSharedPreferences("tracker_custom_" + config.getAid(), Context.MODE_PRIVATE);
    }

    public String getAbSdkVersion() {
        return prefs.getString("ab_sdk_version", "");
    }

    /** The A/B experiments: key -> {vid, val}. */
    public JSONObject getAbConfig() {
        try {
            return new JSONObject(prefs.getString("ab_configure", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
