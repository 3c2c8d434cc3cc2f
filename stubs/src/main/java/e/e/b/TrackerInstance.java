/* Stand-in for the analytics SDK internals (e.e.*, not served): the header sent with every event (app, device, user and custom values). */
package e.e.b;

import android.accounts.Account;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class TrackerInstance {
    public final SdkContext sdkContext;
    public final JSONObject header = new JSONObject();
    public final Set<String> exposedVids = new LinkedHashSet<>();
    public boolean simSerialEnabled = true;
    public boolean logEnabled;
    public boolean abSdkVersionInHeader;

    public TrackerInstance(Application app, SdkContext sdkContext) {
        this.sdkContext = sdkContext;
        logEnabled = sdkContext.config.getLogConfig();
        putParam("aid", sdkContext.config.getAid());
        putParam("channel", sdkContext.config.getChannel());
        putParam("package", app.getPackageName());
        putParam("device_id", storedId("device_id"));
        putParam("install_id", storedId("install_id"));
    }

    /** An id made on the first start and kept. */
    private String storedId(String key) {
        String id = sdkContext.prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            SpHelper.putString(sdkContext.prefs, key, id);
        }
        return id;
    }

    /** Sets (null: removes) a header value; true when it changed. */
    public synchronized boolean putParam(String key, Object value) {
        Object old = header.opt(key);
        if (value == null ? old == null : value.equals(old)) {
            return false;
        }
        try {
            header.put(key, value);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public void putParams(HashMap<String, Object> params) {
        for (Map.Entry<String, Object> e : params.entrySet()) {
            putParam(e.getKey(), e.getValue());
        }
    }

    public boolean isSimSerialEnabled() {
        return simSerialEnabled;
    }

    public void setAbSdkVersion(String version) {
        if (putParam("ab_sdk_version", version)) {
            SpHelper.putString(sdkContext.prefs, "ab_sdk_version", version);
        }
    }

    public synchronized void addExposedVid(String vid) {
        exposedVids.add(vid);
    }

    public void setStoreAlias(String alias) {
        putParam("store_alias", alias);
    }

    public void setAccount(Account account) {
        putParam("account", account == null ? null : account.name);
    }

    public synchronized JSONObject getHeaders() {
        try {
            return new JSONObject(header.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getDeviceId() {
        return header.optString("device_id", "");
    }

    public String getInstallId() {
        return header.optString("install_id", "");
    }

    public String getSsid() {
        return header.optString("ssid", "");
    }

    public String getCustomUdid() {
        return header.optString("custom_udid", "");
    }
}
