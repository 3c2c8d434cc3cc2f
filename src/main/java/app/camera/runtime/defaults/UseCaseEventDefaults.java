/*
 * Reads the use case event callback option from a UseCaseEventConfig.
 */
package app.camera.runtime.defaults;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.UseCase;
import androidx.camera.core.internal.UseCaseEventConfig;

/**
 * 获取 UseCaseEventConfig 的默认选项值
 */
public final class UseCaseEventDefaults {

    /**
     * Hands back the fallback, which may be null, when the config holds no callback.
     */
    @Nullable
    public static UseCase.EventCallback getUseCaseEventCallback(UseCaseEventConfig config, UseCase.EventCallback valueIfMissing) {
        return config.retrieveOption(UseCaseEventConfig.OPTION_USE_CASE_EVENT_CALLBACK, valueIfMissing);
    }

    /**
     * Takes no fallback, so the callback option must already be set in the config.
     */
    @NonNull
    public static UseCase.EventCallback getUseCaseEventCallback(UseCaseEventConfig config) {
        return config.retrieveOption(UseCaseEventConfig.OPTION_USE_CASE_EVENT_CALLBACK);
    }
}
