package app.tracker.api;

/**
 * Where the tracker sends its events.
 */
public class UriConfig {
    public final String sendUri;

    public UriConfig(String sendUri) {
        this.sendUri = sendUri;
    }

    public String describe() {
        return "send: " + sendUri;
    }
}
