/* Stand-in for the analytics SDK internals (e.e.*, not served): a running element-picker session. */
package e.e.b;

public class PickerSession {
    public volatile boolean stop;

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
