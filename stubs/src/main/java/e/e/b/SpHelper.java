/* Stand-in for the analytics SDK internals (e.e.*, not served): stores a preference. */
package e.e.b;

import android.content.SharedPreferences;

public class SpHelper {
    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
