/* Stand-in for the analytics SDK internals (e.e.*, not served): a category-style event (category, tag, label, values). */
package e.e.b;

import app.tracker.api.EventCallback2;

public class PendingEvent extends SimpleEvent {
    public final String category;
    public final String label;
    public final long value;
    public final long extValue;

    public PendingEvent(String category, String tag, String label, long value, long extValue, String extJson) {
        super(tag, false, extJson);
        this.category = category;
        this.label = label;
        this.value = value;
        this.extValue = extValue;
    }

    @Override
    public void deliver(EventCallback2 callback) {
        callback.onEventData(category, name, label, value, extValue, params);
    }
}
