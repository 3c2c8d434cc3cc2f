/*
 * Reads the I/O executor from an IoConfig. One form returns a fallback, possibly null, when none
 * is set; the other takes no fallback and needs the option set.
 */
package app.camera.runtime.defaults;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.internal.IoConfig;

import java.util.concurrent.Executor;

/**
 * 获取 IoConfig 的默认选项值
 */
public final class IoConfigDefaults {

    @Nullable
    public static Executor getIoExecutor(IoConfig config, Executor valueIfMissing) {
        return config.retrieveOption(IoConfig.OPTION_IO_EXECUTOR, valueIfMissing);
    }

    @NonNull
    public static Executor getIoExecutor(IoConfig config) {
        return config.retrieveOption(IoConfig.OPTION_IO_EXECUTOR);
    }
}
