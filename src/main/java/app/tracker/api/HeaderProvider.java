/*
 * Supplies a map of string headers when given a device-params callback.
 */
package app.tracker.api;

import java.util.HashMap;

public interface HeaderProvider {
    HashMap<String, String> provideHeaders(DeviceParamsCallback deviceParamsCallback);
}
