/*
 * Reads the input format option of an ImageInputConfig as a plain int.
 */
package app.camera.option.defaults;

import androidx.camera.core.impl.ImageInputConfig;

/**
 * ImageInputConfig 的默认选项值。
 */
public final class ImageInputDefaults {

    public static int getInputFormat(ImageInputConfig config) {
        // No fallback is given, so the option must already be set in the config.
        return config.retrieveOption(ImageInputConfig.OPTION_INPUT_FORMAT).intValue();
    }
}
