/*
 * Reads the options of a UseCaseConfig: the default session and capture configs, their option
 * unpackers, the camera selector and the surface occupancy priority. Each option has a pair of
 * readers. One returns the given fallback, possibly null, when the option is absent. The other
 * takes no fallback, so the option must already be set. The int readers box the fallback to
 * Integer and unbox the result.
 */
package app.camera.option.defaults;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.UseCaseConfig;

/**
 *  获取 UseCaseConfig 的默认选项值
 */
public final class UseCaseDefaults {

    /**
     * A null fallback is returned as is when the option is missing, so callers of this form must
     * handle null.
     */
    @Nullable
    public static SessionConfig getDefaultSessionConfig(UseCaseConfig config, SessionConfig valueIfMissing) {
        return config.retrieveOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, valueIfMissing);
    }

    @NonNull
    public static SessionConfig getDefaultSessionConfig(UseCaseConfig config) {
        return config.retrieveOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG);
    }

    /**
     * Returns the fallback unchanged when no session unpacker is stored.
     */
    @Nullable
    public static SessionConfig.OptionUnpacker getSessionOptionUnpacker(UseCaseConfig config, SessionConfig.OptionUnpacker valueIfMissing) {
        return config.retrieveOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, valueIfMissing);
    }

    @NonNull
    public static SessionConfig.OptionUnpacker getSessionOptionUnpacker(UseCaseConfig config) {
        return config.retrieveOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER);
    }

    @Nullable
    public static CaptureConfig getDefaultCaptureConfig(UseCaseConfig config, CaptureConfig valueIfMissing) {
        return config.retrieveOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, valueIfMissing);
    }

    @NonNull
    public static CaptureConfig getDefaultCaptureConfig(UseCaseConfig config) {
        return config.retrieveOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG);
    }

    /**
     * Returns the fallback unchanged when no capture unpacker is stored.
     */
    @Nullable
    public static CaptureConfig.OptionUnpacker getCaptureOptionUnpacker(UseCaseConfig config, CaptureConfig.OptionUnpacker valueIfMissing) {
        return config.retrieveOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, valueIfMissing);
    }

    @NonNull
    public static CaptureConfig.OptionUnpacker getCaptureOptionUnpacker(UseCaseConfig config) {
        return config.retrieveOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER);
    }

    @Nullable
    public static CameraSelector getCameraSelector(UseCaseConfig config, CameraSelector valueIfMissing) {
        return config.retrieveOption(UseCaseConfig.OPTION_CAMERA_SELECTOR, valueIfMissing);
    }

    @NonNull
    public static CameraSelector getCameraSelector(UseCaseConfig config) {
        return config.retrieveOption(UseCaseConfig.OPTION_CAMERA_SELECTOR);
    }

    /**
     * The fallback is boxed to Integer to match the option's type, and whichever value is found is
     * unboxed on return.
     */
    public static int getSurfaceOccupancyPriority(UseCaseConfig config, int valueIfMissing) {
        return config.retrieveOption(UseCaseConfig.OPTION_SURFACE_OCCUPANCY_PRIORITY, Integer.valueOf(valueIfMissing)).intValue();
    }

    /**
     * With no fallback the priority must be stored before this is read.
     */
    public static int getSurfaceOccupancyPriority(UseCaseConfig config) {
        return config.retrieveOption(UseCaseConfig.OPTION_SURFACE_OCCUPANCY_PRIORITY).intValue();
    }
}
