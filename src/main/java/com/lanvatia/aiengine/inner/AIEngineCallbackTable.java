/*
 * Holds the live AIEngineCallback objects in a set guarded by its own monitor. Removing an entry
 * also clears its relay. A callback removes itself when its stream ends, and removeAll detaches
 * every entry at once.
 */
package com.lanvatia.aiengine.inner;

import java.util.HashSet;

public class AIEngineCallbackTable {

    /**
     * Membership is by object identity, since AIEngineCallback does not override equals or
     * hashCode.
     */
    public final HashSet<AIEngineCallback> mTable = new HashSet<>();

    public AIEngineCallbackTable() {}

    public void add(AIEngineCallback cb) {
        if (cb != null) {
            synchronized (mTable) {
                mTable.add(cb);
            }
        }
    }

    public void remove(AIEngineCallback cb) {
        if (cb != null) {
            // clearRelay() runs before the set lock is taken, and it runs even when the callback
            // is not in the set.
            cb.clearRelay();
            synchronized (mTable) {
                mTable.remove(cb);
            }
        }
    }

    // relays are cleared outside the lock
    public void removeAll() {
        HashSet<AIEngineCallback> temp = null;

        synchronized (mTable) {
            for (AIEngineCallback elem : mTable) {
                if (temp == null) {
                    temp = new HashSet<>();
                }
                temp.add(elem);
            }
            mTable.clear();
        }

        if (temp != null) {
            for (AIEngineCallback elem : temp) {
                elem.clearRelay();
            }
        }
    }
}
