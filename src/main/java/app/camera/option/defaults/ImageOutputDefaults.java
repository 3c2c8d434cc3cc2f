/*
 * Reads the resolution, aspect ratio and rotation options of an ImageOutputConfig. Most options
 * come as a pair of readers. One takes a fallback that is returned when the option is absent, and
 * that fallback may be null. The other takes no fallback, so the option must already be set.
 * Aspect ratio has only the no-fallback reader, and hasTargetAspectRatio lets a caller check for
 * it first.
 */
package app.camera.option.defaults;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.ImageOutputConfig;

import java.util.List;

/**
 * 获取 ImageOutputConfig 的默认选项值
 * 包括目标宽高比、目标分辨率、默认分辨率、最大分辨率、目标旋转角度
 */
public final class ImageOutputDefaults {

    /**
     * A null fallback passes straight through, so callers of this form must handle null.
     */
    @Nullable
    public static Size getDefaultResolution(ImageOutputConfig config, Size valueIfMissing) {
        return config.retrieveOption(ImageOutputConfig.OPTION_DEFAULT_RESOLUTION, valueIfMissing);
    }

    @NonNull
    public static Size getDefaultResolution(ImageOutputConfig config) {
        return config.retrieveOption(ImageOutputConfig.OPTION_DEFAULT_RESOLUTION);
    }

    @Nullable
    public static Size getMaxResolution(ImageOutputConfig config, Size valueIfMissing) {
        return config.retrieveOption(ImageOutputConfig.OPTION_MAX_RESOLUTION, valueIfMissing);
    }

    @NonNull
    public static Size getMaxResolution(ImageOutputConfig config) {
        return config.retrieveOption(ImageOutputConfig.OPTION_MAX_RESOLUTION);
    }

    /**
     * The list is raw; its elements are whatever the config stored under this option.
     */
    @Nullable
    public static List getSupportedResolutions(ImageOutputConfig config, List valueIfMissing) {
        return config.retrieveOption(ImageOutputConfig.OPTION_SUPPORTED_RESOLUTIONS, valueIfMissing);
    }

    @NonNull
    public static List getSupportedResolutions(ImageOutputConfig config) {
        return config.retrieveOption(ImageOutputConfig.OPTION_SUPPORTED_RESOLUTIONS);
    }

    @Nullable
    public static Size getTargetResolution(ImageOutputConfig config, Size valueIfMissing) {
        return config.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, valueIfMissing);
    }

    @NonNull
    public static Size getTargetResolution(ImageOutputConfig config) {
        return config.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION);
    }

    /**
     * With no fallback the option must be present, so call hasTargetAspectRatio first when unsure.
     */
    public static int getTargetAspectRatio(ImageOutputConfig config) {
        return config.retrieveOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO).intValue();
    }

    public static boolean hasTargetAspectRatio(ImageOutputConfig config) {
        return config.containsOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO);
    }

    /**
     * The int fallback is boxed to match the option's Integer type, and the stored or fallback
     * value is unboxed on return.
     */
    public static int getTargetRotation(ImageOutputConfig config, int valueIfMissing) {
        return config.retrieveOption(ImageOutputConfig.OPTION_TARGET_ROTATION, Integer.valueOf(valueIfMissing)).intValue();
    }

    public static int getTargetRotation(ImageOutputConfig config) {
        return config.retrieveOption(ImageOutputConfig.OPTION_TARGET_ROTATION).intValue();
    }
}
