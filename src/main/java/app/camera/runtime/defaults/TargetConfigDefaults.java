/*
 * Reads the target class and target name options of a TargetConfig. Each has two readers: one
 * returns a fallback, possibly null, when the option is absent, and one takes no fallback and
 * needs the option set.
 */
package app.camera.runtime.defaults;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.internal.TargetConfig;

/**
 * 获取 TargetConfig 的默认选项值
 */
public final class TargetConfigDefaults {
    /**
     * The class comes back as Class<?>, so callers cast or compare it themselves.
     */
    @Nullable
    public static Class<?> getTargetClass(TargetConfig config, Class<?> valueIfMissing) {
        return config.retrieveOption(TargetConfig.OPTION_TARGET_CLASS, valueIfMissing);
    }

    @NonNull
    public static Class<?> getTargetClass(TargetConfig config) {
        return config.retrieveOption(TargetConfig.OPTION_TARGET_CLASS);
    }

    @Nullable
    public static String getTargetName(TargetConfig config, String valueIfMissing) {
        return config.retrieveOption(TargetConfig.OPTION_TARGET_NAME, valueIfMissing);
    }

    @NonNull
    public static String getTargetName(TargetConfig config) {
        return config.retrieveOption(TargetConfig.OPTION_TARGET_NAME);
    }
}
