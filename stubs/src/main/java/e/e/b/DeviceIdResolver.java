/* Stand-in for the analytics SDK internals (e.e.*, not served): device ids from the header, plus the host's own headers. */
package e.e.b;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;

import app.tracker.api.DeviceParamsCallback;
import app.tracker.api.HeaderProvider;

public class DeviceIdResolver {
    public static volatile HeaderProvider headerProvider;

    public static void resolveDeviceParams(Context context, JSONObject header, boolean enableBackgroundAnr,
                                           Map<String, String> params, DeviceParamsCallback callback) {
        if (header != null) {
            for (String key : new String[]{"device_id", "install_id", "openudid", "clientudid"}) {
                String v = header.optString(key, "");
                if (!v.isEmpty()) {
                    params.put(key, v);
                }
            }
        }
        HeaderProvider provider = headerProvider;
        if (provider != null) {
            params.putAll(provider.provideHeaders(callback));
        }
    }

    /** The given id when there is one, else the header's. */
    public static String resolveDeviceId(Context context, JSONObject header, String did, boolean enableBackgroundAnr,
                                         DeviceParamsCallback callback) {
        if (!TextUtils.isEmpty(did)) {
            return did;
        }
        return header != null ? header.optString("device_id", "") : "";
    }

    public static <T> T optValue(JSONObject o, String key, T defaultValue, Class<T> type) {
        Object v = o.opt(key);
        return type.isInstance(v) ? type.cast(v) : defaultValue;
    }
}
