package app.callback;

/**
 * Holds two one-shot completion listeners; the primary one takes precedence.
 */
public class CompletionRegistry {

    /**
     * Public and static, so any code can replace these without going through the setters.
     */
    public static CompletionListener primaryCompletion;
    public static CompletionListener fallbackCompletion;

    /**
     * Primary fires before fallback, and each is cleared only after its callback returns, so an
     * exception thrown inside a listener leaves that listener and any fallback still registered.
     */
    public static void fireAndClear() {
        if (getPrimary() != null) {
            getPrimary().onCompletion();
            setPrimary(null);
        }
        if (getFallback() != null) {
            getFallback().onCompletion();
            setFallback(null);
        }
    }

    /**
     * Returns the primary when set, else the fallback; may return null when neither is registered.
     */
    public static CompletionListener getCurrent() {
        return getPrimary() != null ? getPrimary() : getFallback();
    }

    public static CompletionListener getFallback() {
        return fallbackCompletion;
    }

    public static CompletionListener getPrimary() {
        return primaryCompletion;
    }

    public static void setFallback(CompletionListener listener) {
        fallbackCompletion = listener;
    }

    public static void setPrimary(CompletionListener listener) {
        primaryCompletion = listener;
    }
}
