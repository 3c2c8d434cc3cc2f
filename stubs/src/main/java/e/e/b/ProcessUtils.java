/* Stand-in for the analytics SDK internals (e.e.*, not served): which process this is. */
package e.e.b;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public class ProcessUtils {
    /** Whether the process name can be read here (API 28+). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isMainProcess(Context context) {
        return !isSupported() || context.getPackageName().equals(Application.getProcessName());
    }
}
