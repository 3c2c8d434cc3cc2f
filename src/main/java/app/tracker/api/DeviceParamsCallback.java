package app.tracker.api;

/**
 * Handed along when device parameters are resolved (see Tracker.setDeviceParams).
 */
public interface DeviceParamsCallback {
}
