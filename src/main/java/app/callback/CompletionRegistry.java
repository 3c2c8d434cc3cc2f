/*
 * Keeps two static Jzvd slots shared across the whole process; fireAndClear calls onCompletion on
 * each slot that is set, primary first, and empties that slot after the call, while getCurrent
 * prefers primary over fallback.
 */
package app.callback;

import cn.jzvd.Jzvd;

/**
 * Holds two one-shot completion listeners; the primary one takes precedence.
 */
public class CompletionRegistry {

    public static Jzvd primaryCompletion;
    public static Jzvd fallbackCompletion;

    /**
     * Both slots fire when both are set, since the primary branch does not skip the fallback; if
     * onCompletion throws, that slot stays set and a later slot is not reached.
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

    public static Jzvd getCurrent() {
        return getPrimary() != null ? getPrimary() : getFallback();
    }

    public static Jzvd getFallback() {
        return fallbackCompletion;
    }

    public static Jzvd getPrimary() {
        return primaryCompletion;
    }

    public static void setFallback(Jzvd listener) {
        fallbackCompletion = listener;
    }

    public static void setPrimary(Jzvd listener) {
        primaryCompletion = listener;
    }
}
