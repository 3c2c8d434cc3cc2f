package app.tracker.api;

import e.e.a.p.NetworkClient;

/**
 * The tracker's init config: the app id and channel that go into every event's header, and the
 * switches Tracker reads at init. Pages and the activity lifecycle are tracked, the tracker
 * starts at init and sends through its own client.
 */
public class AppConfig {
    private final String aid;
    private final String channel;
    private boolean logEnabled;

    public AppConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public AppConfig setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    /** Whether the tracker logs. */
    public boolean getLogConfig() {
        return logEnabled;
    }

    /** Whether pages entered and left are recorded as events. */
    public boolean getLifecycleConfig() {
        return true;
    }

    public boolean isLifecycleEnabled() {
        return true;
    }

    public boolean isAutoStart() {
        return true;
    }

    public boolean isSyncEnabled() {
        return false;
    }

    public NetworkClient getNetworkClient() {
        return null;
    }

    public boolean isIpEnabled() {
        return false;
    }

    public boolean isEventLogAllowed() {
        return logEnabled;
    }
}
