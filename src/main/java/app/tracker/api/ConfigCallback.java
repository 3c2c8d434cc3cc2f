/*
 * Callback that receives a config result, which is a holder for one nullable string. Its single
 * method is marked as callable from any thread.
 */
package app.tracker.api;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ConfigCallback {

    final class ConfigResult {
        @Nullable
        public final String config;

        public ConfigResult(@Nullable String config) {
            this.config = config;
        }
    }

    @AnyThread
    void onConfigReady(@NonNull ConfigResult result);
}
