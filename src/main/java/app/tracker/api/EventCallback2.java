/*
 * Two event hooks: one takes a name with optional JSON params, the other a name, version, label,
 * two longs and a JSON string.
 */
package app.tracker.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface EventCallback2 {
    void onEvent(@NonNull String eventName, @Nullable JSONObject eventParams);

    void onEventData(@NonNull String eventName, @NonNull String version, String label, long value, long extValue, String extJson);
}
