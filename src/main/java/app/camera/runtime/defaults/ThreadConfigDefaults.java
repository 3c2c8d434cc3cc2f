/*
 * Reads the background executor from a ThreadConfig.
 */
package app.camera.runtime.defaults;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.internal.ThreadConfig;

import java.util.concurrent.Executor;

/**
 * 获取 ThreadConfig 的默认选项值
 */
public final class ThreadConfigDefaults {

    /**
     * Returns the fallback, possibly null, when no executor is stored.
     */
    @Nullable
    public static Executor getBackgroundExecutor(ThreadConfig config, Executor valueIfMissing) {
        return config.retrieveOption(ThreadConfig.OPTION_BACKGROUND_EXECUTOR, valueIfMissing);
    }

    /**
     * No fallback here, so the executor option must already be set.
     */
    @NonNull
    public static Executor getBackgroundExecutor(ThreadConfig config) {
        return config.retrieveOption(ThreadConfig.OPTION_BACKGROUND_EXECUTOR);
    }
}
