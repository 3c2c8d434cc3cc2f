/* Stand-in for the analytics SDK internals (e.e.*, not served): its debug log. */
package e.e.c.b;

import android.util.Log;

public class DebugLog {
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
