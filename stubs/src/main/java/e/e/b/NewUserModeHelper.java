/* Stand-in for the analytics SDK internals (e.e.*, not served): the new-user mode switch, saved with the app's account. */
package e.e.b;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class NewUserModeHelper {
    private static NewUserModeHelper instance;

    public final WeakReference<Context> contextRef;
    public boolean enabled;

    private NewUserModeHelper(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public static synchronized NewUserModeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NewUserModeHelper(context);
        }
        return instance;
    }

    public boolean shouldSave() {
        return contextRef.get() != null;
    }

    public String buildPayload() throws JSONException {
        return new JSONObject().put("enabled", enabled).put("time", System.currentTimeMillis()).toString();
    }
}
