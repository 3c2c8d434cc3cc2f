/* Stand-in for the analytics SDK internals (e.e.*, not served): the tracker's log, on when the config asks for it. */
package e.e.b;

import android.content.Context;
import android.util.Log;

public class TrackerLog {
    public static volatile boolean enabled;

    public static void init(Context context, boolean logEnabled) {
        enabled = logEnabled;
    }

    public static void log(String msg, Throwable t) {
        if (enabled) {
            Log.d("Tracker", msg, t);
        }
    }
}
