/* Stand-in for the analytics SDK internals (e.e.*, not served): the settings request. With no settings server it answers the stored experiments with the header and extras sent. */
package e.e.b;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import e.e.a.s.RequestCallback;

public class RequestDispatcher {
    /** mode 0 answers at once, mode 1 on the handler. */
    public static void dispatch(EventManager manager, int mode, JSONObject extra, RequestCallback callback,
                                Handler handler, boolean retry) {
        Runnable answer = () -> {
            JSONObject settings = new JSONObject();
            try {
                settings.put("header", manager.trackerInstance.getHeaders());
                settings.put("extra", extra);
                settings.put("ab_configure", manager.sdkContext.getAbConfig());
            } catch (JSONException e) {
                TrackerLog.log("settings", e);
            }
            if (callback != null) {
                callback.onResult(settings);
            }
        };
        if (mode == 1) {
            handler.post(answer);
        } else {
            answer.run();
        }
    }
}
