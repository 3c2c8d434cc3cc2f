/* Stand-in for the analytics SDK internals (e.e.*, not served): a session: an id, alive while events come within the session interval. */
package e.e.b;

import java.util.UUID;

public class SdkIdentity {
    public static long sessionInterval = 30_000L;

    private final String sessionId = UUID.randomUUID().toString();
    private long lastActive = System.currentTimeMillis();

    public String getSessionId() {
        return sessionId;
    }

    public boolean isActive() {
        return System.currentTimeMillis() - lastActive < sessionInterval;
    }

    public void touch() {
        lastActive = System.currentTimeMillis();
    }
}
