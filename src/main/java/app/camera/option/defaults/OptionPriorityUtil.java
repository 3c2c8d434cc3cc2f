/*
 * Checks whether two Config option priorities match at just two levels.
 */
package app.camera.option.defaults;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.Config;

public final class OptionPriorityUtil {

    /**
     * 两个优先级同为 ALWAYS_OVERRIDE 或同为 REQUIRED 时返回 true
     */
    public  static boolean isMatchingPriority(@NonNull Config.OptionPriority first, @NonNull Config.OptionPriority second) {
        if (first == Config.OptionPriority.ALWAYS_OVERRIDE && second == Config.OptionPriority.ALWAYS_OVERRIDE) {
            return true;
        } else if (first == Config.OptionPriority.REQUIRED && second == Config.OptionPriority.REQUIRED) {
            return true;
        }
        // Mixed pairs, such as REQUIRED with ALWAYS_OVERRIDE, and equal pairs at any other level
        // end here as false.
        return false;
    }
}
